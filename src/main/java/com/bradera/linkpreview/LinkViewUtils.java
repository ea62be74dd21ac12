/*
 * Builds link previews for chat messages. getFirstLinkCapture picks the first web URL out of a
 * text unless the text contains a blocked entry, and the two fetch methods fill a
 * CatfishMessageObject with host, title, description, author and image fields for that URL.
 * fetchDataUsingHttpGet reads a JSON endpoint for two specific host families, and
 * fetchDataUsingJSOUP scrapes HTML meta tags for any other page; useHTTPGet gives a caller a hint
 * for choosing between them. Both fetch methods pass a found image URL to writeBitmapFromURL,
 * which caches it as a JPEG under external storage. Both block on network I/O and return the
 * values of LV_SUCCESS, LV_ERROR or LV_IOERROR as literal numbers.
 */
package com.bradera.linkpreview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.util.Linkify.MatchFilter;
import android.text.util.Linkify.TransformFilter;

import com.bradera.service.CatfishMessageObject;
import com.bradera.util.Log;
import com.bradera.util.Patterns;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class LinkViewUtils {
    /**
     * When true, getFirstLinkCapture returns "" for any text that contains a BLOCK_LIST entry,
     * before it looks for links at all.
     */
    private static final boolean USE_BLOCK_LIST = true;
    /**
     * Colon-separated entries matched as plain substrings of the whole lowercased text, not only
     * of a URL's host, so a short entry also matches inside longer words or outside any link.
     */
    private static final String BLOCK_LIST = "fl.bradera.com:chat.whatsapp:whatsapp.com:telegram.org:telegram.me:t.me:t.org:line.me";
    /**
     * Colon-separated substrings that useHTTPGet looks for anywhere in the lowercased URL.
     */
    private static final String DOMAIN_WITH_HTTP_GET = "lokalin.id:youtube.com:youtu.be";

    private static final String TAG = LinkViewUtils.class.getSimpleName();
    /**
     * makeLinkSpec compares this case-insensitively with the start of a match that has no scheme;
     * such matches get FIZZLINK_SCHEME instead of the first web scheme.
     */
    private static final String FIZZLINK_HOST = "m.bradera.com/";
    private static final String FIZZLINK_SCHEME = "bradera://";

    /**
     * The fetch methods return the literals 0, -1 and -2, which equal these three constants.
     */
    public static final int LV_SUCCESS = 0;
    public static final int LV_ERROR = -1;
    public static final int LV_IOERROR = -2;

    /**
     * makeLinkSpec sets this link type only when the match already began with one of the accepted
     * schemes.
     */
    public static final int WEB_URLS = 1;

    public static final MatchFilter sUrlMatchFilter = new MatchFilter() {
        public final boolean acceptMatch(CharSequence s, int start, int end) {
            if (start == 0) {
                return true;
            }

            if (s.charAt(start - 1) == '@') {
                return false;
            }

            return true;
        }
    };

    public static int fetchDataUsingHttpGet(CatfishMessageObject catObj) {
        Log.d(TAG, ">>> fetchDataUsingHttpGet :" + catObj.first_url);
        // Remembers which branch was taken so that the JSON parsing below reads the field names
        // that belong to that endpoint.
        boolean lokalinDICope = false;
        String urlLokalinDI;
        String urlYoutube;

        // Starts as the LV_ERROR value, so non-200 responses and a response without an entity also
        // report -1.
        int status = -1;

        if (isLokalinDotID(catObj.first_url)) {
            lokalinDICope = true;
            Log.d(TAG, ">>> fetchDataUsingHttpGet for Lokalin.id:" + catObj.first_url);
            urlLokalinDI = (catObj.first_url + "?meta=true").replace("https://", "http://");
        } else if (isYoutube(catObj.first_url)) {
            urlYoutube = "http://www.youtube.com/oembed?url=" + catObj.first_url + "&format=json";
            Log.d(TAG, ">>> fetchDataUsingHttpGet for Youtube:" + catObj.first_url);
            // Both branches share this variable as the request URL.
            urlLokalinDI = urlYoutube;
        } else {
            return status;
        }

        Log.d(TAG, ">>> fetchDataUsingHttpGet URL:" + urlLokalinDI);

        try {
            HttpGet getReq = new HttpGet(urlLokalinDI);
            HttpParams httpParams = new BasicHttpParams();
            // Allows 3 seconds to connect and 5 seconds between reads; a timeout surfaces as an
            // IOException and yields -2.
            HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
            HttpConnectionParams.setSoTimeout(httpParams, 5000);
            HttpClient httpClient = new DefaultHttpClient(httpParams);

            HttpResponse response = httpClient.execute(getReq);
            HttpEntity entity = response.getEntity();

            if (entity != null) {
                InputStream instream = entity.getContent();

                // convertStreamToString closes the stream in its finally block, and the whole body
                // is read and logged before the status code is checked.
                String result= convertStreamToString(instream);
                Log.d(TAG, "RESPONSE: " + result);
                instream.close();
                // A Simple JSON Response Read
                if (response.getStatusLine().getStatusCode() == 200) {
                    Log.d(TAG, "Proceed parse!!!!");
                    // Set to success before parsing; any exception from JSON, URI or field reads
                    // below resets it to -1, but fields already assigned to catObj stay set.
                    status = 0;
                    try {
                        JSONObject json = new JSONObject(result);
                        Log.d(TAG, "Messages:" +  json.toString());

                        URI temp_uri = new URI(catObj.first_url);
                        // For a URL without a host getHost() is null, the call throws, and the
                        // catch below turns it into -1.
                        catObj.data = temp_uri.getHost().toLowerCase(Locale.US);

                        // Fetch Bitmap if JSON contains link of the bitmap preview
                        String image_uri;
                        if (lokalinDICope) {
                            // Endpoint fields map one to one: title, description, author and
                            // image; a missing key leaves the earlier field value untouched.
                            if (json.has("title")) catObj.title = json.getString("title");
                            if (json.has("description")) catObj.desc = json.getString("description");
                            if (json.has("author")) catObj.author = json.getString("author");

                            if (json.has("image")) {
                                catObj.image_path = json.getString("image");
                                // writeBitmapFromURL can return null, so imagethumb_uri may be
                                // null even though image_path is set.
                                image_uri = writeBitmapFromURL(catObj.image_path);
                                catObj.imagethumb_uri = image_uri;
                            }
                        } else {
                            // oEmbed fields are shifted: provider_name becomes the title, the
                            // video title becomes the description, and author_name the author.
                            if (json.has("provider_name")) catObj.title = json.getString("provider_name");
                            if (json.has("title")) catObj.desc = json.getString("title");
                            if (json.has("author_name")) catObj.author = json.getString("author_name");

                            if (json.has("thumbnail_url")) {
                                catObj.image_path = json.getString("thumbnail_url");
                                image_uri = writeBitmapFromURL(catObj.image_path);
                                catObj.imagethumb_uri = image_uri;
                            }
                        }

                        Log.d(TAG, ">>> HttpGetr:" + catObj.title + " " + catObj.desc + " " + catObj.image_path);
                    } catch (Exception e) {
                        Log.e(TAG, "EXCEPTION:"+e.toString());
                        status = -1;
                    }

                } else {
                    status = -1;
                }

                // Releases the entity's resources after the body has been read.
                entity.consumeContent();
            }

        } catch (MalformedURLException e) {// failed to create a URL instance for the given URL
            status = -1;
        } catch (IOException e) {
            status = -2;
        }

        return status;

    }

    /**
     * Status starts at -2 so that any IOException from connecting or reading returns LV_IOERROR.
     * ignoreHttpErrors makes error responses come back instead of throwing, so a 404 page gives -1
     * rather than -2. The request uses a fixed mobile browser user-agent and a 10-second timeout.
     */
    public static int fetchDataUsingJSOUP(CatfishMessageObject catObj) {
        int status = -2;

        try {
            Document doc;
            String image_uri;
            Connection.Response response = Jsoup.connect(catObj.first_url).
                    userAgent("Mozilla/5.0 (Linux; U; Android 4.0.3; ko-kr; LG-L160L Build/IML74K) AppleWebkit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30").
                    timeout(10000).ignoreHttpErrors(true).execute();

            if (response.statusCode() == 200) {
                doc = response.parse();
            } else {
                return -1;
            }

            // isWestalahDotCom pages use only meta name=title, meta name=description and og:image,
            // without the fallback chains of the general branch.
            if (isWestalahDotCom(catObj.first_url)) {
                Log.d(TAG, ">>> JSOUP for westalah.com :" + catObj.first_url);

                try {
                    URI temp_uri = new URI(catObj.first_url);
                    catObj.data = temp_uri.getHost().toLowerCase(Locale.US);
                } catch (URISyntaxException e) {
                }

                // jsoup's Elements.attr returns "" when nothing matches, so these fields end up
                // empty rather than null.
                catObj.title = doc.select("meta[name=title]").attr("content");
                catObj.desc = doc.select("meta[name=description]").attr("content");
                catObj.image_path = doc.select("meta[property=og:image]").attr("content");

                // Only a non-empty image path triggers a download.
                if (catObj.image_path != null && !catObj.image_path.isEmpty()) {
                    image_uri = writeBitmapFromURL(catObj.image_path);
                    catObj.imagethumb_uri = image_uri;
                }

                status = 0;
            } else {
                Log.d(TAG, ">>> JSOUP for GENERAL :" + catObj.first_url);

                // The host null check leaves catObj.data unchanged for URLs without a host.
                try {
                    URI temp_uri = new URI(catObj.first_url);
                    String host = temp_uri.getHost();
                    if (host != null)
                        catObj.data = host.toLowerCase(Locale.US);
                } catch (URISyntaxException e) {
                }

                // Fetch Title
                catObj.title = doc.select("meta[property=og:title]").attr("content");
                if (catObj.title == null || catObj.title.isEmpty()) {
                    Log.d(TAG, ">>> JSOUP for GENERAL property=og:title NULL result, try twitter title");
                    catObj.title = doc.select("meta[name=twitter:title]").attr("content");

                    if (catObj.title == null || catObj.title.isEmpty()) {
                        catObj.title = doc.title();
                    } else {
                        Log.d(TAG, ">>> JSOUP for GENERAL name=twitter:title:" + catObj.title);
                    }
                } else {
                    Log.d(TAG, ">>> JSOUP for GENERAL property=og:title:" + catObj.title);
                }

                // Fetch Description
                catObj.desc = doc.select("meta[property=og:description]").attr("content");
                if (catObj.desc == null || catObj.desc.isEmpty()) {
                    Log.d(TAG, ">>> JSOUP for GENERAL property=og:description NULL result, try twitter desc");
                    catObj.desc = doc.select("meta[name=twitter:description]").attr("content");

                    if (catObj.desc == null || catObj.desc.isEmpty()) {
                        catObj.desc = doc.select("meta[name=description]").attr("content");
                    } else {
                        Log.d(TAG, ">>> JSOUP for GENERAL name=twitter:description:" + catObj.desc);
                    }
                } else {
                    Log.d(TAG, ">>> JSOUP for GENERAL property=og:description:" + catObj.desc);
                }

                // Fetch Image Thumbnail
                catObj.image_path = doc.select("meta[property=og:image]").attr("content");
                if (catObj.image_path == null || catObj.image_path.isEmpty()) {
                    Log.d(TAG, ">>> JSOUP for GENERAL property=og:image NULL result, try twitter image");
                    catObj.image_path = doc.select("meta[name=twitter:image]").attr("content");

                    if (catObj.image_path == null || catObj.image_path.isEmpty()) {
                        Log.d(TAG, ">>> JSOUP for GENERAL name=twitter:image NULL result, try per elemen");

                        // Elements come in document order, so the first qualifying image wins;
                        // abs:src resolves a relative src against the page's base URI.
                        for (Element e : doc.select("[src]")) {
                            if ((e.tagName().equals("img") && e.hasAttr("alt"))
                                    || (e.tagName().equals("img") && e.hasAttr("title"))) {
                                String thumb = e.attr("abs:src");
                                Log.d(TAG, ">>> JSOUP for GENERAL tag \"img\" and has \"alt\" attr:" + thumb);

                                // Accepts only sources whose lowercased text ends in .jpg or
                                // .jpeg: a.JPG passes, while a.png and a.jpg?w=100 are skipped.
                                if (thumb != null && (thumb.toLowerCase(Locale.US).endsWith(".jpg") || thumb.toLowerCase(Locale.US).endsWith(".jpeg"))) {
                                    catObj.image_path = thumb;
                                    Log.d(TAG, ">>> JSOUP for GENERAL image thumb:" + catObj.image_path);
                                    break;
                                }
                            }
                        }

                    } else {
                        Log.d(TAG, ">>> JSOUP for GENERAL name=twitter:image:" + catObj.image_path);
                    }
                } else {
                    Log.d(TAG, ">>> JSOUP for GENERAL property=og:image:" + catObj.image_path);
                }

                // When every fallback failed, image_path stays "" and imagethumb_uri keeps
                // whatever value it had before.
                if (catObj.image_path != null && !catObj.image_path.isEmpty()) {
                    image_uri = writeBitmapFromURL(catObj.image_path);
                    catObj.imagethumb_uri = image_uri;
                }

                status = 0;
            }

            Log.d(TAG, ">>> JSOUP:" + catObj.title + " " + catObj.desc + " " + catObj.image_path);
        } catch (IOException ignored) {
        }

        return status;
    }

    /**
     * Treats null as empty text. The block-list check runs on the whole text first; after that,
     * matches are gathered, sorted by start and pruned, and the normalized URL of the earliest
     * remaining match is returned, or "" when the text is blocked or holds no link.
     */
    public static String getFirstLinkCapture(String linkCapture) {
        boolean blocked = false;

        if (linkCapture == null)
            linkCapture = "";

        if (USE_BLOCK_LIST) {
            for (final String h : BLOCK_LIST.split(":")) {
                if (linkCapture.toLowerCase(Locale.US).contains(h)) {
                    blocked = true;
                    Log.d(TAG, ">>> BLOCK FOR :"+h);
                    break;
                }
            }
        }

        if (blocked)
            return "";

        ArrayList<CFLinkSpec> links = new ArrayList<>();
        gatherWebLinks(links, linkCapture, Patterns.WEB_URL, new String[] { "http://", "https://" }, sUrlMatchFilter, null);
        pruneOverlaps(links);

        // links is never null here, so only the size test matters.
        if (links != null && links.size() > 0) {
            CFLinkSpec linkSpec = links.get(0);

            return linkSpec.url;
        }

        return "";
    }

    /**
     * Case-insensitive substring test on the host only, so any subdomain or longer host containing
     * the text matches; an unparsable URI or one without a host gives false.
     */
    public static boolean isLokalinDotID(String uri) {
        try {
            URI temp_uri = new URI(uri);
            String host = temp_uri.getHost();
            if (host == null)
                return false;

            String hostLower = host.toLowerCase(Locale.US);
            if (hostLower.contains("lokalin.id")) {
                return true;
            }
        } catch (URISyntaxException e) {
        }

        return false;
    }

    /**
     * Same host substring test as isLokalinDotID, for a different domain.
     */
    public static boolean isWestalahDotCom(String uri) {
        try {
            URI temp_uri = new URI(uri);
            String host = temp_uri.getHost();
            if (host == null)
                return false;

            String hostLower = host.toLowerCase(Locale.US);
            if (hostLower.contains("westalah.com")) {
                return true;
            }
        } catch (URISyntaxException e) {
        }

        return false;
    }

    /**
     * Same host substring test, accepting either of two wiki domains.
     */
    public static boolean isWikipedia(String uri) {
        try {
            URI temp_uri = new URI(uri);
            String host = temp_uri.getHost();
            if (host == null)
                return false;

            String hostLower = host.toLowerCase(Locale.US);
            if (hostLower.contains("mediawiki.org")
                    || hostLower.contains("wikipedia.org")) {
                return true;
            }
        } catch (URISyntaxException e) {
        }

        return false;
    }

    /**
     * Same host substring test, accepting either of two video domains.
     */
    public static boolean isYoutube(String uri) {
        try {
            URI temp_uri = new URI(uri);
            String host = temp_uri.getHost();
            if (host == null)
                return false;

            String hostLower = host.toLowerCase(Locale.US);
            if (hostLower.contains("youtube.com")
                    || hostLower.contains("youtu.be")) {
                return true;
            }
        } catch (URISyntaxException e) {
        }

        return false;
    }

    /**
     * Tests the entire lowercased URL, not just its host, so a URL that mentions a listed domain
     * only in its path or query also returns true; fetchDataUsingHttpGet re-checks the host and
     * returns -1 for such a URL. A null uri throws NullPointerException.
     */
    public static boolean useHTTPGet(String uri) {
        boolean found = false;

            for (final String h : DOMAIN_WITH_HTTP_GET.split(":")) {
                if (uri.toLowerCase(Locale.US).contains(h)) {
                    found = true;
                    break;
                }
            }

        return found;
    }

    /**
     * Returns null unless imagePath parses as a URI with a host. It builds a cache file name from
     * the URL, returns an existing non-empty file's path without any network call, and otherwise
     * downloads and decodes the image, re-encodes it as JPEG and returns the written path; any
     * failure gives null.
     */
    private static String writeBitmapFromURL(String imagePath) {
        Log.d(TAG, ">>> writeBitmapFromURL:"+imagePath);

        if (imagePath == null) {
            return null;
        }

        try {
            URI temp_uri = new URI(imagePath);
            String host = temp_uri.getHost();

            if (host == null) {
                Log.e(TAG, ">>> writeBitmapFromURL URI Host NULL:"+imagePath);
                return null;
            }
        } catch (URISyntaxException e) {
            Log.e(TAG, ">>> writeBitmapFromURL Wrong URI:"+imagePath);
            return null;
        }

        Log.d(TAG, ">>> writeBitmapFromURL imageURL:"+imagePath);

        String IMAGECACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" +
                "com.bradera" +
                "/linkcache/";

        // A .nomedia file marks the directory so that Android media scanners do not index the
        // cached previews; failure to create it is ignored.
        File root = new File(IMAGECACHE_DIR, ".nomedia");
        if (!root.exists()) {
            try {
                root.createNewFile();
            } catch (IOException e) {
            }
        }

        File mediaStorageDir = new File(IMAGECACHE_DIR);
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }

        String filename = imagePath.replace("/", "_").replace(":", "_").replace("?", "_").replace("=","_").replace("&","_");
        // Caps the name at 127 characters, so two long URLs with the same first 127 characters
        // share one cache file and the second gets the first one's image.
        if (filename.length() > 127)
            filename = filename.substring(0, 127);

        File finalBMPFile = new File(IMAGECACHE_DIR, filename);

        // A zero-length file counts as a miss and is downloaded again.
        if (finalBMPFile.exists() && finalBMPFile.length() > 0) {
            Log.e(TAG, ">>> writeBitmapFromURL ALREADY EXISTS:"+mediaStorageDir.toString() + "/" + filename);
            return mediaStorageDir.toString() + "/" + filename;
        }

        FileOutputStream out = null;
        File finalBMP;

        Bitmap bm = null;
        try {
            HttpGet httpRequest = new HttpGet(new URI(imagePath));

            HttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
            HttpConnectionParams.setSoTimeout(httpParams, 5000);
            HttpClient httpclient = new DefaultHttpClient(httpParams);
            HttpResponse response = httpclient.execute(httpRequest);
            HttpEntity entity = response.getEntity();
            BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
            InputStream instream = bufHttpEntity.getContent();

            // decodeStream yields null for data that is not a decodable image, which leads to the
            // null return below without writing a file.
            bm = BitmapFactory.decodeStream(instream);
            if (bm != null) {
                String writenBmpPath = mediaStorageDir.toString() + "/" + filename;

                finalBMP = new File(writenBmpPath);
                out = new FileOutputStream(finalBMP);
                BufferedOutputStream bos = new BufferedOutputStream(out);
                // Every image is re-encoded as JPEG at quality 25 of 100, whatever its source
                // format, while the file name keeps the original extension.
                bm.compress(Bitmap.CompressFormat.JPEG, 25, bos);
                bos.flush();
                bos.close();
                instream.close();
                return writenBmpPath;
            } else {
                Log.d(TAG, ">>> writeBitmapFromURL BITMAP NULL!");
                return null;
            }
        } catch (IOException | URISyntaxException e) {
        }
        return null;
    }

    /**
     * Reads the stream line by line with the platform default charset and appends "\n" after each
     * line, so CRLF endings become LF and the result always ends with a newline when there was any
     * text. On a read error it logs the error and returns what was read so far, and it closes the
     * given stream in either case.
     */
    public static String convertStreamToString(java.io.InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Appends one CFLinkSpec per pattern match that the filter accepts, in match order, with the
     * match's start and end offsets in s and its URL normalized by makeLinkSpec.
     */
    private static final void gatherWebLinks(ArrayList<CFLinkSpec> links,
                                      String s,
                                      Pattern pattern,
                                      String[] schemes,
                                      MatchFilter matchFilter,
                                      TransformFilter transformFilter) {
        Matcher m = pattern.matcher(s);

        while (m.find()) {
            int start = m.start();
            int end = m.end();

            if (matchFilter != null) {
                boolean allowed = matchFilter.acceptMatch(s, start, end);

                if (!allowed)
                    continue;
            }

            CFLinkSpec spec = makeLinkSpec(new CFLinkSpec(), m.group(0), schemes, m, transformFilter);

            spec.start = start;
            spec.end = end;
            links.add(spec);
        }
    }

    /**
     * Sorts spans by start ascending and, at an equal start, by end descending, so the longer span
     * comes first. It then walks adjacent pairs: when they overlap, a span inside the other or the
     * shorter one is removed and i is not advanced, so the survivor is compared with its new
     * neighbour. For example, [0,10) and [5,20) overlap with lengths 10 and 15, so [0,10) goes;
     * [0,10) and [5,15) have equal length and both stay.
     */
    private static final void pruneOverlaps(ArrayList<CFLinkSpec> links) {
        Comparator<CFLinkSpec> c = new Comparator<CFLinkSpec>() {
            public final int compare(CFLinkSpec a, CFLinkSpec b) {
                if (a.start < b.start) {
                    return -1;
                }

                if (a.start > b.start) {
                    return 1;
                }

                if (a.end < b.end) {
                    return 1;
                }

                if (a.end > b.end) {
                    return -1;
                }

                return 0;
            }

            // Comparator.equals only compares comparators with each other, so returning false does
            // not affect sorting.
            public final boolean equals(Object o) {
                return false;
            }
        };

        Collections.sort(links, c);

        int len = links.size();
        int i = 0;

        while (i < len - 1) {
            CFLinkSpec a = links.get(i);
            CFLinkSpec b = links.get(i + 1);
            int remove = -1;

            if ((a.start <= b.start) && (a.end > b.start)) {
                if (b.end <= a.end) {
                    remove = i + 1;
                } else if ((a.end - a.start) > (b.end - b.start)) {
                    remove = i + 1;
                } else if ((a.end - a.start) < (b.end - b.start)) {
                    remove = i;
                }

                if (remove != -1) {
                    links.remove(remove);
                    len--;
                    continue;
                }
            }

            i++;
        }
    }

    /**
     * Prepends the first scheme to the URL if it has none, or the bradera
     * scheme if the URL starts with the fizzlink host, and stores the result
     * in the link spec.
     *
     * @param cfLinkSpec the link spec that receives the URL
     * @param url        the matched url
     * @param schemes    the accepted schemes; the first one is prepended
     *                   when the URL has no scheme
     * @param matcher    match for the url
     * @param filter     optional transform applied to the url first
     * @return the link spec
     */
    private static final CFLinkSpec makeLinkSpec(CFLinkSpec cfLinkSpec, String url, String[] schemes, Matcher matcher, TransformFilter filter) {
        // The transform runs before scheme detection; getFirstLinkCapture passes no transform.
        if (filter != null) {
            url = filter.transformUrl(matcher, url);
        }

        boolean hasPrefix = false;

        for (int i = 0; i < schemes.length; i++) {
            if (url.regionMatches(true, 0, schemes[i], 0, schemes[i].length())) {
                hasPrefix = true;
                cfLinkSpec.linktype = WEB_URLS;
                // Fix capitalization if necessary
                url = schemes[i] + url.substring(schemes[i].length()).trim();

                break;
            }
        }

        if (!hasPrefix) {
            if (url.regionMatches(true, 0, FIZZLINK_HOST, 0, FIZZLINK_HOST.length())) {
                url = FIZZLINK_SCHEME + url;
            } else {
                url = schemes[0] + url;
            }

        }

        cfLinkSpec.url = url;

        return cfLinkSpec;
    }

}
