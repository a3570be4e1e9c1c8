/*
 * Collects image URLs for a shop item from its page, a JSON endpoint and a description page, and
 * can stream any URL to a file. Every fetch method sends its requests through one shared
 * WebConversation with scripting turned off. Each method then reads either the DOM, a JSON body or
 * raw HTML text. Most methods swap a thumbnail size token for 800x800 and prefix "http:", which
 * assumes each found URL starts with "//". Each fetch and download method catches its own
 * exceptions, so callers get the list built before a failure, possibly empty, instead of an
 * exception.
 */
package com.elteria.data;

import com.meterware.httpunit.HttpUnitOptions;
import com.meterware.httpunit.WebConversation;
import com.meterware.httpunit.WebResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ItemImageFetcher {

    /**
     * Created by the first getInstance call and returned by every later call.
     */
    private static ItemImageFetcher instance;

    /**
     * One session reused for every request this fetcher makes, so any state it keeps carries over
     * between calls.
     */
    private WebConversation conversation;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public ItemImageFetcher() {
        conversation = new WebConversation();
        // HttpUnitOptions is static, so this switches scripting off for every WebConversation in
        // the JVM, not only this one; pages are parsed as served.
        HttpUnitOptions.setScriptingEnabled(false);
    }

    /**
     * The public constructor still allows separate instances; only callers of this method share
     * one.
     */
    public static ItemImageFetcher getInstance() {
        if (instance == null) {
            instance = new ItemImageFetcher();
        }
        return instance;
    }

    // 缩略图，需要解析HTML页面
    public final List<String> fetchThumbnailUrls(String itemUrl) {
        List<String> imgUrls = new ArrayList<>();
        try {
            WebResponse resp = conversation.getResponse(itemUrl);
            Element container = resp.getDOM().getElementById("J_UlThumb");
            NodeList imgNodeList = container.getElementsByTagName("img");

            // The host test decides both the attribute read and the size token replaced.
            if (itemUrl.contains("tmall.com")) {
                for (int i = 0; i < imgNodeList.getLength(); i++) {
                    String url = imgNodeList.item(i).getAttributes().getNamedItem("src").getNodeValue();
                    imgUrls.add("http:" + url.replaceAll("60x60", "800x800"));
                }
            } else {
                for (int i = 0; i < imgNodeList.getLength(); i++) {
                    String url = imgNodeList.item(i).getAttributes().getNamedItem("data-src").getNodeValue();
                    imgUrls.add("http:" + url.replaceAll("50x50", "800x800"));
                }
            }

        } catch (Exception ex) {
            Logger.getLogger(ItemImageFetcher.class.getName()).log(Level.SEVERE, null, ex);
        }
        return imgUrls;
    }

    public final List<String> fetchComboImageUrls(String itemId) {
        List<String> imgUrls = new ArrayList<>();

        // 请求json
        String url = System.getProperty("comboUrl", "https://ext-mdskip.taobao.com/extension/queryTmallCombo.do?itemId=") + itemId;

        try {
            WebResponse resp = conversation.getResponse(url);
            String html = resp.getText();

            JSONObject json = new JSONObject(html);
            JSONObject currentCombo = json.getJSONObject("currentCombo");
            JSONObject items = currentCombo.getJSONObject("items");
            JSONObject item = items.getJSONObject(itemId);
            JSONObject prop = item.getJSONObject("prop");
            JSONObject color = prop.getJSONObject("颜色分类");

            // org.json does not keep the response's key order, so the list order may differ from
            // the JSON text.
            Iterator<String> i = color.keys();
            while (i.hasNext()) {
                String key = i.next();
                JSONArray value = color.getJSONArray(key);
                // An array with fewer than two elements throws here and ends the loop.
                String imgUrl = value.get(1).toString();
                imgUrls.add("http:" + imgUrl.replaceAll("30x30", "800x800"));
            }
        } catch (Exception ex) {
            Logger.getLogger(ItemImageFetcher.class.getName()).log(Level.SEVERE, null, ex);
        }

        return imgUrls;
    }

    public final List<String> fetchColorImageUrls(String itemUrl) {
        List<String> imgUrls = new ArrayList<>();

        try {
            WebResponse resp = conversation.getResponse(itemUrl);
            Element container = resp.getDOM().getElementById("J_isku");
            NodeList ulNodeList = container.getElementsByTagName("ul");
            for (int i = 0; i < ulNodeList.getLength(); i++) {
                Node item = ulNodeList.item(i);
                if (item.getAttributes().getNamedItem("data-property") == null) {
                    continue;
                }
                String property = item.getAttributes().getNamedItem("data-property").getNodeValue();
                if (property.equals("颜色分类")) {
                    NodeList liNodes = ((Element) item).getElementsByTagName("li");
                    for (int j = 0; j < liNodes.getLength(); j++) {
                        Node liNode = liNodes.item(j);
                        Node anchor = ((Element) liNode).getElementsByTagName("a").item(0);

                        String style = anchor.getAttributes().getNamedItem("style").getNodeValue()
                                .substring("background:url(".length());

                        String imgUrl = style.substring(0, style.indexOf(")"));
                        imgUrls.add("http:" + imgUrl.replaceAll("30x30", "800x800"));
                    }
                    // Returning here means only the first matching ul contributes.
                    return imgUrls;
                }
            }
        } catch (Exception ex) {
        }
        return imgUrls;
    }


    // 详情图1
    public final List<String> fetchDetailImagesFromSetup(String itemUrl) {
        // Makes two requests. The item page's TShop.Setup JSON gives the description URL, and that
        // page's img tags give the URLs. It returns empty when no description URL is found.
        List<String> imgUrls = new ArrayList<>();
        try {
            WebResponse resp = conversation.getResponse(itemUrl);
            String html = resp.getText();
            String descUrl = extractDescUrlFromSetup(html);
            if (descUrl == null) {
                return imgUrls;
            }

            resp = conversation.getResponse(descUrl);
            html = resp.getText();

            String imgTagStart = "<img";
            String imgTagEnd = ">";

            // Each pass drops the text through "<img", takes the text up to the next ">" as the
            // tag body, and pulls its src. For example, 'a<img src="//x/1.jpg">b<img
            // src="//x/2.jpg">' gives "//x/1.jpg", then "//x/2.jpg". These values are added as
            // written, without the http: prefix or size rewriting. A tag with no ">" makes
            // substring throw, which is logged.
            int indexImgTagStart = html.indexOf(imgTagStart);
            while (indexImgTagStart != -1) {
                // Trimming html each pass moves the next search past the current tag, which is
                // what lets the loop reach -1.
                html = html.substring(indexImgTagStart + imgTagStart.length());
                int indexImgTagEnd = html.indexOf(imgTagEnd);
                String imgTag = html.substring(0, indexImgTagEnd);
                imgUrls.add(extractImgSrc(imgTag));

                indexImgTagStart = html.indexOf(imgTagStart);
            }
        } catch (Exception ex) {
            Logger.getLogger(ItemImageFetcher.class.getName()).log(Level.SEVERE, null, ex);
        }
        return imgUrls;
    }

    // 详情图2
    public final List<String> fetchDetailImagesFromDesc(String itemUrl) {
        List<String> imgUrls = new ArrayList<>();
        try {
            WebResponse resp = conversation.getResponse(itemUrl);
            String html = resp.getText();

            // The marker must match exactly, including its run of spaces, or the method returns an
            // empty list.
            String desEntry = "descUrl          : location.protocol==='http:' ? '";
            if (!html.contains(desEntry)) {
                return imgUrls;
            }
            String descUrl = html.substring(html.indexOf(desEntry) + desEntry.length());
            descUrl = descUrl.substring(0, descUrl.indexOf("' : '"));
            descUrl = "http:" + descUrl;

            if (descUrl == null) {
                return imgUrls;
            }

            resp = conversation.getResponse(descUrl);
            html = resp.getText();

            String imgTagStart = "<img";
            String imgTagEnd = ">";

            int indexImgTagStart = html.indexOf(imgTagStart);
            while (indexImgTagStart != -1) {
                html = html.substring(indexImgTagStart + imgTagStart.length());
                int indexImgTagEnd = html.indexOf(imgTagEnd);
                String imgTag = html.substring(0, indexImgTagEnd);
                imgUrls.add(extractImgSrc(imgTag));
                indexImgTagStart = html.indexOf(imgTagStart);
            }
        } catch (Exception ex) {
            Logger.getLogger(ItemImageFetcher.class.getName()).log(Level.SEVERE, null, ex);
        }
        return imgUrls;
    }

    // 详情图可能存在于以下位置,TShop.Setup({...});
    private static String extractDescUrlFromSetup(String html) {
        // Takes the text between the first "TShop.Setup(" and the next ");", parses it, and
        // returns "http:" plus api.descUrl. It returns null on any JSONException. With no opening
        // marker, indexOf gives -1, so the cut starts at -1 + 12 = 11. With no ");", substring(0,
        // -1) throws StringIndexOutOfBoundsException, which is not caught here but by the caller.
        try {
            String setupStart = "TShop.Setup(";
            String setupEnd = ");";
            String description = html.substring(html.indexOf(setupStart) + setupStart.length());
            description = description.substring(0, description.indexOf(setupEnd)).trim();
            JSONObject jsonObject = new JSONObject(description);
            jsonObject = jsonObject.getJSONObject("api");
            String descUrl = jsonObject.getString("descUrl");
            descUrl = "http:" + descUrl;
            return descUrl;
        } catch (JSONException ex) {
        }
        return null;
    }

    /**
     * Uses the same marker scan that fetchDetailImagesFromDesc performs inline.
     */
    private static String extractDescUrl(String html) {
        // Nothing is checked first. With no marker, the cut starts at desEntry.length() - 1. With
        // no "' : '" terminator, substring(0, -1) throws.
        String desEntry = "descUrl          : location.protocol==='http:' ? '";
        String descUrl = html.substring(html.indexOf(desEntry) + desEntry.length());
        descUrl = descUrl.substring(0, descUrl.indexOf("' : '"));
        descUrl = "http:" + descUrl;
        return descUrl;
    }

    /**
     * Returns the text between the first src=" and the next double quote. For example, ' alt="a"
     * src="//x/1.jpg"' gives "//x/1.jpg". Single-quoted or unquoted src is not recognised. With no
     * src=", the start is -1 + 5 = 4. A missing closing quote throws.
     */
    private static String extractImgSrc(String html) {
        String src = "src=\"";
        String srcVal = html.substring(html.indexOf(src) + src.length());
        srcVal = srcVal.substring(0, srcVal.indexOf("\""));
        return srcVal;
    }

    /**
     * Streams the URL body to fileName inside savePath, creating savePath first. The connect
     * timeout is 5 * 1000 = 5000 ms. Errors are logged, not thrown.
     */
    public static void downloadFile(String url, String fileName, String savePath) {
        // The input stream opens before the directory is made, so a connection failure creates
        // nothing on disk. Only the connect timeout is set; reads use the connection's default. An
        // existing file of the same name is overwritten, and data is copied in 1024-byte chunks.
        try {
            URL u = new URL(url);
            URLConnection conn = u.openConnection();
            conn.setConnectTimeout(5 * 1000);
            InputStream is = conn.getInputStream();
            byte[] bs = new byte[1024];
            int len;
            File sf = new File(savePath);
            if (!sf.exists()) {
                sf.mkdirs();
            }

            // Naming the existing variable as a resource closes the network stream along with the
            // file stream, even when a read or write throws.
            try (is; OutputStream os = new FileOutputStream(new File(sf, fileName))) {
                while ((len = is.read(bs)) != -1) {
                    os.write(bs, 0, len);
                }
            }
        } catch (Exception ex) {
            Logger.getLogger(ItemImageFetcher.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Private accessors over the shared session field.
     */
    private WebConversation getConversation() {
        return conversation;
    }

    private void setConversation(WebConversation conversation) {
        this.conversation = conversation;
    }
}
