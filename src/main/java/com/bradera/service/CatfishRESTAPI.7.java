package com.bradera.service;

import com.bradera.sticker.StickerDataInstall;
import com.bradera.sticker.StickerMessageObject;
import com.bradera.sticker.StickerStoreItem;
import com.bradera.util.Log;
import java.io.InputStream;
import java.util.ArrayList;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
* Represents the class to handle CatfishRESTAPI.
 *
 */
public class CatfishRESTAPI {

    /**
     * This method is used to parsing sticker desc by id.
     * @param response - response instance.
     * @return CatfishResult - result instance.
     */
    private CatfishResult parsingStickerDesc(String stickerId, HttpResponse response){

        // Builds a single store item from the sticker id the caller passed and the "stickerdesc"
        // in the success object; "stickerdesc" is required and throws if absent.
        Log.d("CatfishRESTAPI", "StickerStoreItemParsing");

        CatfishResult catfishResult = null;
        HttpEntity httpClient_entity = null;

        String resresponseentity = null;
        JSONObject stickerjsonObject = null;
        JSONObject stickerjsonObjectSuccess = null;

        try{

            httpClient_entity  = response.getEntity();
            // The body is read in full before the entity is consumed; consuming first would
            // discard the content and leave nothing to parse. A null entity throws here and ends
            // in the catch block.
            resresponseentity  = EntityUtils.toString(httpClient_entity);
            if (httpClient_entity != null){
                httpClient_entity.consumeContent();
            }
            stickerjsonObject  = new JSONObject(resresponseentity);
            Log.d("CatfishRESTAPI", "StickerStore " + stickerjsonObject);
            if (stickerjsonObject.has("success")){

                stickerjsonObjectSuccess = stickerjsonObject.getJSONObject("success");
                Log.d("CatfishRESTAPI", "StickerStore " + stickerjsonObjectSuccess);
                catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SUCCESS);
                StickerStoreItem stickerStoreItem = new StickerStoreItem();
                stickerStoreItem.setStickerId(stickerId);
                stickerStoreItem.setStickerDesc(stickerjsonObjectSuccess.getString("stickerdesc"));
                catfishResult.addStickerStore(stickerStoreItem);

                return catfishResult;
            }else{
                catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
            }
        } catch (Exception catfisherror) {

            Log.d("CatfishRESTAPI", "StickerStore masuk exception bro = " +catfisherror.getMessage());
            this.shutdownConnectionManager();
            catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
        }

        catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);

        return catfishResult;
    }

    /**
     * This method is used to parsing data get receive id in sticker.
     */
    private CatfishResult parsingStickerGetReceiveIdResponse(String stickerid, String stickerIdNumber, String sendId, HttpResponse response){

        // Combines the caller's sticker id, id number and send id with the "recvid" and
        // "stckrlink" returned by the server into one install record.
        Log.d("CatfishRESTAPI", "StickerDataGetReceiveIdParsing");

        CatfishResult catfishResult = null;
        HttpEntity httpClient_entity = null;

        String resresponseentity = null;
        JSONObject stickerjsonObject = null;
        JSONObject stickerjsonObjectSuccess = null;

        try{

            httpClient_entity = response.getEntity();
            // The body is read in full before the entity is consumed, since consuming first would
            // discard it. A null entity throws here and ends in the catch block.
            resresponseentity = EntityUtils.toString(httpClient_entity);
            if (httpClient_entity != null){
                httpClient_entity.consumeContent();
            }
            stickerjsonObject = new JSONObject(resresponseentity);
            Log.d("CatfishRESTAPI", "StickerGetReceive " + stickerjsonObject);
            if (stickerjsonObject.has("success")){

                stickerjsonObjectSuccess = stickerjsonObject.getJSONObject("success");
                Log.d("CatfishRESTAPI", "StickerGetReceive " + stickerjsonObjectSuccess);

                catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SUCCESS);
                // Only a success that carries "recvid" returns here; without it the method falls
                // through and returns SOMEERROR. When "recvid" is present, "stckrlink" is
                // required, and its absence throws.
                if(stickerjsonObjectSuccess.has("recvid")){
                    StickerDataInstall stickerDataInstall = new StickerDataInstall();
                    stickerDataInstall.setStickerId(stickerid);
                    stickerDataInstall.setStickerIdNumber(stickerIdNumber);
                    stickerDataInstall.setSendId(sendId);
                    stickerDataInstall.setRecvId(stickerjsonObjectSuccess.getString("recvid"));
                    stickerDataInstall.setStickerLink(stickerjsonObjectSuccess.getString("stckrlink"));
                    catfishResult.addStickerReceiveInfo(stickerDataInstall);

                    Log.d("CatfishRESTAPI", "StickerGetReceiveId Item " + stickerjsonObjectSuccess.getString("recvid"));

                    return catfishResult;
                }
            }else{
                catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
            }

        } catch (Exception catfisherror) {
            this.shutdownConnectionManager();
            catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);

        }

        catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);

        return catfishResult;
    }

    /**
     * This method is to parsing sticker object(PayloadSticker Object).
     */
    private CatfishResult parsingStickerResponse(HttpResponse response){

        // Parses one sticker or sticker package; the short keys map to fields on a
        // StickerMessageObject, and "is" expands into one child object per listed sticker.
        CatfishResult catfishResult = null;
        Integer datasize = null;

        String resEntity = null;

        JSONObject resJSONObject = null;
        JSONObject resJSONObjectSuccess = null;
        JSONObject resJSONObjectError = null;

        JSONArray resJSONArray = null;

        HttpEntity httpEntity = null;
        InputStream inputStream = null;

        try{
            httpEntity      = response.getEntity();
            // getContent is called before the null check below, so a response with no entity
            // throws here and is returned as FAILURE.
            inputStream       = httpEntity.getContent();
            resEntity         = convertResponsebodyToString(inputStream);
            if (httpEntity != null){
                httpEntity.consumeContent();
            }
            resJSONObject     = new JSONObject(resEntity);
            if (resJSONObject.has("success")){

                resJSONObjectSuccess = resJSONObject.getJSONObject("success");
                catfishResult        = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SUCCESS);
                catfishResult.stickerObject = StickerMessageObject.obtain();

                // Each optional key is copied only when present; absent keys leave the field as
                // obtain() returned it.
                if(resJSONObjectSuccess.has("cn")){
                    catfishResult.stickerObject.stickerCount =  resJSONObjectSuccess.getInt("cn");
                }
                if(resJSONObjectSuccess.has("stickerdesc")){
                    catfishResult.stickerObject.stickerDescription =  resJSONObjectSuccess.getString("stickerdesc");
                }
                if(resJSONObjectSuccess.has("id")){
                    catfishResult.stickerObject.stickerId =  resJSONObjectSuccess.getString("id");
                }
                if(resJSONObjectSuccess.has("stickername")){
                    catfishResult.stickerObject.stickerName =  resJSONObjectSuccess.getString("stickername");
                }
                if(resJSONObjectSuccess.has("pd")){
                    catfishResult.stickerObject.stickerPackageDescription =  resJSONObjectSuccess.getString("pd");
                }
                if(resJSONObjectSuccess.has("pk")){
                    catfishResult.stickerObject.stickerPackageId =  resJSONObjectSuccess.getString("pk");
                }
                if(resJSONObjectSuccess.has("pn")){
                    catfishResult.stickerObject.stickerPackageName =  resJSONObjectSuccess.getString("pn");
                }
                if(resJSONObjectSuccess.has("pr")){
                    catfishResult.stickerObject.stickerPackagePrice =  resJSONObjectSuccess.getInt("pr");
                }
                if(resJSONObjectSuccess.has("pp")){
                    catfishResult.stickerObject.stickerPackagePublisher =  resJSONObjectSuccess.getString("pp");
                }
                if(resJSONObjectSuccess.has("pt")){
                    catfishResult.stickerObject.stickerPackageType =  resJSONObjectSuccess.getInt("pt");
                }
                if(resJSONObjectSuccess.has("ft")){
                    catfishResult.stickerObject.stickerFormatType =  resJSONObjectSuccess.getInt("ft");
                }
                if(resJSONObjectSuccess.has("fc")){
                    catfishResult.stickerObject.stickerFrameCount =  resJSONObjectSuccess.getInt("fc");
                }
                if(resJSONObjectSuccess.has("fd")){

                    resJSONArray                                      = resJSONObjectSuccess.getJSONArray("fd");
                    catfishResult.stickerObject.stickerFrameDurationArrayStr = resJSONArray.toString();
                    // The raw JSON text is kept alongside the parsed ints, so "fd": [100, 120]
                    // gives "[100,120]" and {100, 120}. An element that is not a number throws and
                    // makes the whole response FAILURE.
                    catfishResult.stickerObject.stickerFrameDuration = new int[resJSONArray.length()];

                    for(int i=0;i<resJSONArray.length();i++){
                        catfishResult.stickerObject.stickerFrameDuration[i] = resJSONArray.getInt(i);
                    }
                }
                if(resJSONObjectSuccess.has("ty")){
                    catfishResult.stickerObject.stickerType =  resJSONObjectSuccess.getInt("ty");
                }
                if(resJSONObjectSuccess.has("pi")){
                    catfishResult.stickerObject.stickerPackageIconId =  resJSONObjectSuccess.getString("pi");
                }

                if(resJSONObjectSuccess.has("size")){
                    datasize = resJSONObjectSuccess.getInt("size");
                    // The size goes onto the result itself, not onto the sticker object.
                    catfishResult.datasize = datasize;
                }

                if(resJSONObjectSuccess.has("timestamp")){
                    catfishResult.stickerObject.timestamp = resJSONObjectSuccess.getLong("timestamp");
                }

                if(resJSONObjectSuccess.has("is")){

                    JSONArray stickerIdList = resJSONObjectSuccess.getJSONArray("is");
                    String    stickerId     = null;

                    // Both arrays have one slot per entry in "is", and stickerIds[i] always
                    // matches stickerObjects[i].stickerId. An empty "is" array gives two empty
                    // arrays.
                    catfishResult.stickerObject.stickerIds     = new String[stickerIdList.length()];
                    catfishResult.stickerObject.stickerObjects = new StickerMessageObject[stickerIdList.length()];

                    for(int i=0;i<stickerIdList.length();i++){

                        JSONObject filterNewItem = stickerIdList.getJSONObject(i);
                        // Every entry in "is" must carry "id", "ty", "ft" and "fc"; one missing
                        // key throws, and the whole response becomes FAILURE instead of a partial
                        // list.
                        stickerId                = filterNewItem.getString("id");
                        catfishResult.stickerObject.stickerIds[i] = stickerId;
                        catfishResult.stickerObject.stickerObjects[i] = StickerMessageObject.obtain();
                        catfishResult.stickerObject.stickerObjects[i].stickerId = stickerId;
                        catfishResult.stickerObject.stickerObjects[i].stickerType = filterNewItem.getInt("ty");
                        catfishResult.stickerObject.stickerObjects[i].stickerFormatType = filterNewItem.getInt("ft");
                        catfishResult.stickerObject.stickerObjects[i].stickerFrameCount = filterNewItem.getInt("fc");
                        // Children copy the package id and timestamp from the parent, so "is" must
                        // stay after "pk" and "timestamp" are read; moved earlier, the children
                        // would get whatever the parent held before those keys were parsed.
                        catfishResult.stickerObject.stickerObjects[i].stickerPackageId = catfishResult.stickerObject.stickerPackageId;
                        catfishResult.stickerObject.stickerObjects[i].timestamp = catfishResult.stickerObject.timestamp;
                    }
                }

                return catfishResult;

            }else if (resJSONObject.has("notfound")){

                catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_NOTFOUND);
                return catfishResult;

            }else if (resJSONObject.has("error")){

                resJSONObjectError = resJSONObject.getJSONObject("error");

                if (!resJSONObjectError.has("code")){

                    catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
                } else if (resJSONObjectError.getInt("code") == 9) {
                    catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_NOTFOUND);
                    return catfishResult;
                }
            }

        } catch (Exception catfisherror) {
            // Any exception, including malformed JSON or a missing required key, shuts down the
            // connection manager before FAILURE is returned.
            Log.e("CatfishRESTAPI", "EXCEPTION:"+ catfisherror.toString() );
            this.shutdownConnectionManager();
            catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
            return catfishResult;
        }

        catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        return catfishResult;
    }

    /**
     * This method is used to parsing sticker store data.
     */
    private CatfishResult parsingStickerStoreResponse(HttpResponse response){

        // Parses the store catalogue; each entry in "stickerpackages" becomes one StickerStoreItem
        // in the result's store list.
        Log.d("CatfishRESTAPI", "StickerStoreItemParsing");

        CatfishResult catfishResult = null;
        HttpEntity httpClient_entity = null;

        String resresponseentity = null;
        JSONObject stickerjsonObject = null;
        JSONObject stickerjsonObjectSuccess = null;

        JSONArray stickerJsonArray = null;
        JSONObject stickerTempItem = null;

        try{

            httpClient_entity  = response.getEntity();
            // The body is read in full before the entity is consumed, since consuming first would
            // discard it. A null entity throws here and ends in the catch block.
            resresponseentity  = EntityUtils.toString(httpClient_entity);
            if (httpClient_entity != null){
                httpClient_entity.consumeContent();
            }
            stickerjsonObject  = new JSONObject(resresponseentity);
            Log.d("CatfishRESTAPI", "StickerStore " + stickerjsonObject);
            if (stickerjsonObject.has("success")){

                stickerjsonObjectSuccess = stickerjsonObject.getJSONObject("success");
                Log.d("CatfishRESTAPI", "StickerStore " + stickerjsonObjectSuccess);
                catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SUCCESS);
                if(stickerjsonObjectSuccess.has("stickerpackages")){
                    int i=0;
                    Log.d("CatfishRESTAPI", "StickerStore Parsing return result");

                        // Every key read below except "publishername" is required; a single
                        // package missing one throws, and none of the items added so far are
                        // returned, because the result only leaves through the return after both
                        // loops.
                        stickerJsonArray    = stickerjsonObjectSuccess.getJSONArray("stickerpackages");
                        for(i=0;i<stickerJsonArray.length();i++){

                            stickerTempItem = stickerJsonArray.getJSONObject(i);
                            StickerStoreItem stickerStoreItem = new StickerStoreItem();
                            stickerStoreItem.setStickerId(stickerTempItem.getString("stickerid"));
                                stickerStoreItem.setStickerName(stickerTempItem.getString("stickername"));
                                stickerStoreItem.setStickerDesc(stickerTempItem.getString("stickerdesc"));
                                // Type and version arrive as integers and are stored as decimal
                                // strings, so 3 becomes "3".
                                stickerStoreItem.setType("" +stickerTempItem.getInt("type"));
                                stickerStoreItem.setVersion("" +stickerTempItem.getInt("version"));
                            // The stored count is one less than the server's countpackages, so 5
                            // becomes 4, and 0 becomes -1.
                            stickerStoreItem.setStickerCount(stickerTempItem.getInt("countpackages") - 1);
                                stickerStoreItem.setStickerLink(stickerTempItem.getString("stickerlink"));
                            // The price is read as a double, so both 10 and 9.5 are accepted.
                            stickerStoreItem.setStickerPrice(stickerTempItem.getDouble("price"));
                                stickerStoreItem.setCreateAt(stickerTempItem.getLong("createat"));
                                stickerStoreItem.setPublisherId(stickerTempItem.getString("publisherid"));
                            stickerStoreItem.setPhotoUrl("dlfizzlink?fl=" +stickerTempItem.getString("storeimagelink") + "&user=" + "7F8C");

                            /** Assign the name of publisher name. **/
                            if(stickerTempItem.has("publishername")){
                                // The publisher name is the only optional key per package; when it
                                // is absent, the setter is not called.
                                stickerStoreItem.setStickerPublisherName(stickerTempItem.getString("publishername"));
                            }

                            stickerStoreItem.setDefaultLang(stickerTempItem.getString("defaultlang"));
                            stickerStoreItem.setSupportedLang(stickerTempItem.getString("langsupport"));

                            catfishResult.addStickerStore(stickerStoreItem);

                            Log.d("CatfishRESTAPI", "StickerStore Item " + stickerTempItem.getString("stickername"));
                        }

                        // Only logs the names already added, so the list holds one item per
                        // package in the response.
                        for(i=0;i<catfishResult.listStickerStoreItem.size();i++){
                            Log.d("CatfishRESTAPI", "StickerStore isi list" + ((StickerStoreItem) catfishResult.listStickerStoreItem.get(i)).getStickerName());
                        }

                         return catfishResult;
                    }


            }else{
                catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
            }

        } catch (Exception catfisherror) {

            Log.d("CatfishRESTAPI", "StickerStore masuk exception bro = " +catfisherror.getMessage());
            this.shutdownConnectionManager();
            catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);

        }

        catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);

        return catfishResult;
    }

    /**
     * This method is used to parsing svg item list.
     */
    private CatfishResult parsingSvgItemResponse(HttpResponse response){

        // Parses an item list into three parallel lists taken from "filename", "file" and "code".
        CatfishResult catfishResult = null;
        HttpEntity httpEntity = null;
        InputStream inputStream = null;
        String resEntity = null;

        JSONObject resJSONObject = null;
        JSONObject resJSONObjectSuccess = null;
        JSONArray  resJSONArray = null;
        JSONObject resJSONTempItem = null;

        try{
            httpEntity = response.getEntity();
            inputStream = httpEntity.getContent();
            resEntity = convertResponsebodyToString(inputStream);
            // The JSON is parsed before the entity is consumed, so malformed JSON goes straight to
            // the catch block and consumeContent is not reached on that path.
            resJSONObject = new JSONObject(resEntity);

            if (httpEntity != null){
                httpEntity.consumeContent();
            }

            // Any body without "success" returns SOMEERROR, including one that holds "error" or
            // "notfound".
            if(resJSONObject.has("success")){

                resJSONObjectSuccess = resJSONObject.getJSONObject("success");
                catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SUCCESS , ResultType.MESSAGES);
                // "items" is required inside "success"; if it is missing, this throws and the
                // result is FAILURE. An empty array gives three empty lists and SUCCESS.
                resJSONArray =  resJSONObjectSuccess.getJSONArray("items");
                int jsonlength = resJSONArray.length();
                /** Clear the list. **/
                catfishResult.name  = new ArrayList<String>();
                catfishResult.preview  = new ArrayList<String>();
                catfishResult.packageList = new ArrayList<String>();

                /** Definition of variables. **/
                String code = null;
                String filename = null;

                // Each of the three lists gets exactly one entry per item, null when the key is
                // absent, so index i refers to the same item in name, preview and packageList.
                for(int i=0;i< jsonlength;i++){

                        code = null;
                        filename = null;

                        resJSONTempItem = resJSONArray.getJSONObject(i);
                        if(resJSONTempItem.has("filename"))
                            filename = resJSONTempItem.getString("filename");

                        String file = null;
                        if (resJSONTempItem.has("file"))
                            file = resJSONTempItem.getString("file");

                        if (resJSONTempItem.has("code"))
                            code = resJSONTempItem.getString("code");
                        /** Adding the items. **/
                        catfishResult.name.add(filename);
                        catfishResult.preview.add(file);
                        catfishResult.packageList.add(code);
                    }

                return catfishResult;
            }

        } catch (Exception catfisherror) {
            Log.e("CatfishRESTAPI", "EXCEPTION:"+ catfisherror.toString() );
            this.shutdownConnectionManager();
            catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
            return catfishResult;
        }

        catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        return catfishResult;
    }

    /**
     * This method is used to parsing svg list (svg app support).
     * @param response result
     * @return catfishsvg result
     */
    private CatfishResult parsingSvgListResponse(HttpResponse response){

        // Parses an app list into five parallel lists taken from "name", "preview", "package",
        // "packagename" and "ver".
        CatfishResult catfishResult = null;
        HttpEntity httpEntity = null;
        InputStream inputStream = null;
        String resEntity = null;

        JSONObject resJSONObject = null;
        JSONObject resJSONObjectSuccess = null;
        JSONArray  resJSONArray = null;
        JSONObject resJSONTempItem = null;

        try{
            httpEntity = response.getEntity();
            inputStream = httpEntity.getContent();
            resEntity = convertResponsebodyToString(inputStream);
            resJSONObject = new JSONObject(resEntity);

            if (httpEntity != null){
                httpEntity.consumeContent();
            }

            // Any body without "success" returns SOMEERROR, including one that holds "error" or
            // "notfound".
            if(resJSONObject.has("success")){

                resJSONObjectSuccess = resJSONObject.getJSONObject("success");
                catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SUCCESS , ResultType.MESSAGES);

                // "list" is required inside "success"; if it is missing, this throws and the
                // result is FAILURE. An empty array gives five empty lists and SUCCESS.
                resJSONArray =  resJSONObjectSuccess.getJSONArray("list");
                int jsonlength = resJSONArray.length();

                /** Clear the list. **/
                catfishResult.name  = new ArrayList<String>();
                catfishResult.preview  = new ArrayList<String>();
                catfishResult.packageList = new ArrayList<String>();
                catfishResult.PackageNames = new ArrayList<String>();
                catfishResult.versionCode = new ArrayList<String>();

                /** Definition of variables. **/
                String code = null;
                String filename = null;

                // Each of the five lists gets exactly one entry per item, null when the key is
                // absent, so index i refers to the same item across name, preview, packageList,
                // PackageNames and versionCode.
                for(int i=0;i< jsonlength;i++){

                    code = null;
                    filename = null;

                    resJSONTempItem = resJSONArray.getJSONObject(i);
                    if(resJSONTempItem.has("name"))
                        filename = resJSONTempItem.getString("name");

                    String file = null;
                    if (resJSONTempItem.has("preview"))
                        file = resJSONTempItem.getString("preview");

                    if (resJSONTempItem.has("package"))
                        code = resJSONTempItem.getString("package");

                    String packageName = null;
                    if (resJSONTempItem.has("packagename"))
                        packageName = resJSONTempItem.getString("packagename");

                    String versionCode = null;
                    if (resJSONTempItem.has("ver"))
                        versionCode = resJSONTempItem.getString("ver");

                    /** Adding the items. **/
                    catfishResult.name.add(filename);
                    catfishResult.preview.add(file);
                    catfishResult.packageList.add(code);
                    catfishResult.PackageNames.add(packageName);
                    catfishResult.versionCode.add(versionCode);
                }

                return catfishResult;
            }

        } catch (Exception catfisherror) {
            Log.e("CatfishRESTAPI", "EXCEPTION:"+ catfisherror.toString() );
            this.shutdownConnectionManager();
            catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
            return catfishResult;
        }

        catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        return catfishResult;
    }

    /**
     * This method is used to parsing svg preview (svg app support).
     * @param response result
     * @return catfishsvg result
     */
    private CatfishResult parsingSvgPreviewResponse(HttpResponse response){

        // Reads only the optional size from a success reply; nothing else is parsed.
        CatfishResult catfishResult = null;
        HttpEntity httpEntity = null;
        InputStream inputStream = null;
        String resEntity = null;

        JSONObject resJSONObject = null;
        JSONObject resJSONObjectSuccess = null;

        try{
            httpEntity = response.getEntity();
            inputStream = httpEntity.getContent();
            resEntity = convertResponsebodyToString(inputStream);
            resJSONObject = new JSONObject(resEntity);

            if (httpEntity != null){
                httpEntity.consumeContent();
            }

            // Only the "success" key is checked; any other body returns SOMEERROR.
            if(resJSONObject.has("success")){
                resJSONObjectSuccess = resJSONObject.getJSONObject("success");
                catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SUCCESS , ResultType.MESSAGES);

                // The size is optional; when it is absent, datasize is left as the constructor set
                // it.
                if (resJSONObjectSuccess.has("size"))
                    catfishResult.datasize = resJSONObjectSuccess.getInt("size");
                return catfishResult;
            }

        } catch (Exception catfisherror) {
            Log.e("CatfishRESTAPI", "EXCEPTION:"+ catfisherror.toString() );
            this.shutdownConnectionManager();
            catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
            return catfishResult;
        }

        catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        return catfishResult;
    }

    /**
     * Parses a contact sync reply. Only a "success" object whose code is 0 or 1 yields SUCCESS
     * with the sync fields copied over; any other code yields SOMEERROR carrying that code, and a
     * reply without "success" yields SOMEERROR.
     */
    private CatfishResult parsingSyncContactResponse(HttpResponse response){

        CatfishResult catfishResult = null;

        String resEntity = null;

        JSONObject resJSONObject = null;
        JSONObject resJSONObjectSuccess = null;
        boolean validresult = false;
        HttpEntity httpEntity = null;
        InputStream inputStream = null;
        try{

            httpEntity   = response.getEntity();
            inputStream     = httpEntity.getContent();
            resEntity    = convertResponsebodyToString(inputStream);
            if (httpEntity != null){
                httpEntity.consumeContent();
            }
            Log.e("CatfishRESTAPI", "Messages Sync Contact:"+ resEntity);
            resJSONObject                = new JSONObject(resEntity);

            if(resJSONObject.has("success")){

                resJSONObjectSuccess = resJSONObject.getJSONObject("success");
                int resultcodechecked = 0;

                // A success object without "code" leaves validresult false, so the response is
                // reported as SOMEERROR and no code is set on the result.
                if(resJSONObjectSuccess.has("code")){
                    resultcodechecked = resJSONObjectSuccess.getInt("code");

                    // only codes 0 and 1 count as a valid sync result
                    if(resultcodechecked == 0 || resultcodechecked == 1){
                       validresult = true;
                    }else{
                       validresult = false;
                    }

                }

                Log.d("CatfishRESTAPI", "Code is:"+ resultcodechecked);

                if(!validresult){

                    catfishResult = new CatfishResult(this , ResultStatus.CATFISHRESTAPI_SOMEERROR);
                    if(resJSONObjectSuccess.has("code")){
                       // The error result carries the server's code so that callers can tell which
                       // non-zero, non-one code arrived.
                       catfishResult.code = resJSONObjectSuccess.getInt("code");
                       Log.d("CatfishRESTAPI", "error ambil code:"+ catfishResult.dataType);
                    }

                    return catfishResult;
                }

                // This point is reached only with code 0 or 1, so every field below comes from a
                // reply that passed the check.
                catfishResult = new CatfishResult(this,ResultStatus.CATFISHRESTAPI_SUCCESS );

                if(resJSONObjectSuccess.has("session")){
                    catfishResult.session = resJSONObjectSuccess.getString("session");
                }

                if(resJSONObjectSuccess.has("message")){
                    catfishResult.message = resJSONObjectSuccess.getString("message");
                }

                if(resJSONObjectSuccess.has("hashstatus")){
                    catfishResult.hashstatus = resJSONObjectSuccess.getInt("hashstatus");
                }

                if(resJSONObjectSuccess.has("datastatus")){
                    catfishResult.datastatus = resJSONObjectSuccess.getInt("datastatus");
                }

                if(resJSONObjectSuccess.has("commitstatus")){
                    catfishResult.commitstatus = resJSONObjectSuccess.getInt("commitstatus");
                }

                if(resJSONObjectSuccess.has("data")){
                    catfishResult.data = resJSONObjectSuccess.getString("data");
                }

                if(resJSONObjectSuccess.has("codecommit")){
                    // codecommit is read as a long, and datacount and datacounttotalcount as ints.
                    catfishResult.codecommit = resJSONObjectSuccess.getLong("codecommit");
                }

                if(resJSONObjectSuccess.has("codehash")){
                    catfishResult.codehash = resJSONObjectSuccess.getString("codehash");
                }

                if(resJSONObjectSuccess.has("datacount")){
                    catfishResult.count = resJSONObjectSuccess.getInt("datacount");
                }

                if(resJSONObjectSuccess.has("datacounttotalcount")){
                    catfishResult.counttotal = resJSONObjectSuccess.getInt("datacounttotalcount");
                }

                if(resJSONObjectSuccess.has("keystart")){
                    catfishResult.keystart = resJSONObjectSuccess.getString("keystart");
                }

                // At this point the code can only be 0 or 1.
                if(resJSONObjectSuccess.has("code")){
                    catfishResult.code =  resJSONObjectSuccess.getInt("code");
                    Log.d("CatfishRESTAPI", "success: ambil code:" + catfishResult.dataType);
                }

                return catfishResult;

            }

        } catch (Exception catfisherror) {
            Log.e("CatfishRESTAPI", "ERROR SAAT PASRING KAH?"+ catfisherror.toString() );
            this.shutdownConnectionManager();
            catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
            return catfishResult;
        }

        catfishResult = new CatfishResult(this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
        return catfishResult;
    }

}
