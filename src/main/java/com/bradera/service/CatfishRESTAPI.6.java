package com.bradera.service;

import bradera.crypto.cipher.HybridCipher;
import com.bradera.sticker.StickerDataInstall;
import com.bradera.util.Log;
import java.util.ArrayList;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class CatfishRESTAPI {
	private CatfishResult parsingServerSettingResponse(HttpResponse response) {
        HttpEntity entity;
        String result;
        JSONObject jObject;
        JSONObject jObjHost;
        JSONArray array, array2, array3, array4;
        JSONObject obj;
        JSONObject jObjSticker, jObjChannel;
        JSONArray arraySticker, arrayChannel;
        int     size;
        CatfishResult catfishResult;
        int     i;
        String  ip, port;
        ArrayList<String>  itemHost = new ArrayList<String>();
        ArrayList<String>  itemPort = new ArrayList<String>();

        try {
            entity = response.getEntity();
            result = convertZipResponsebodyToString(entity.getContent());
            jObject = new JSONObject(result);
            Log.d ("CatfishRESTAPI", "Settings:\n" + result);
            if (entity != null)
                entity.consumeContent();

            if (jObject.has("success")) {
                jObjHost = jObject.getJSONObject("success");
                //Host server
                array = jObjHost.getJSONArray("host");
                catfishResult = new CatfishResult(CatfishRESTAPI.this, ResultStatus.CATFISHRESTAPI_SUCCESS, ResultType.MESSAGES);
                size = array.length();
                itemHost.clear();
                itemPort.clear();
                int     sizeW;
                int     hostWeight;
                for (i = 0; i < size; i++) {
                    obj = array.getJSONObject(i);
                    ip = null; port = null;
                    hostWeight = 0;
                    if (obj.has("ip"))
                        ip = obj.getString("ip");
                    if (obj.has("port"))
                        port = String.valueOf(obj.getInt("port"));
                    if (obj.has("weight")) {
                        hostWeight = obj.getInt("weight");
                    }
                    // each valid server is listed once per unit of its weight
                    if (ip != null && ip.length() > 1 && port != null && port.length() >1) {
                        for (int x = 0; x < hostWeight; x++) {
                            itemHost.add(ip);
                            itemPort.add(port);
                        }
                    }
                    Log.d("CatfishRESTAPI", "Added HOST: " + ip + ":Port: " + port);
                }
                catfishResult.hostName = new String[itemHost.size()];
                catfishResult.hostPort = new String[itemHost.size()];
                size = itemHost.size();
                for (i = 0; i < size; i++) {
                    catfishResult.hostName[i] = itemHost.get(i);
                    catfishResult.hostPort[i] = itemPort.get(i);
                }
                //push server
                array2 = jObjHost.getJSONArray("push");
                sizeW = array2.length();
                itemHost.clear();
                itemPort.clear();
                for (int a = 0; a < sizeW; a++) {
                    obj = array2.getJSONObject(a);
                    ip = null; port = null;
                    hostWeight = 0;
                    if (obj.has("ip"))
                        ip = obj.getString("ip");
                    if (obj.has("port"))
                        port = String.valueOf(obj.getInt("port"));
                    if (obj.has("weight")) {
                        hostWeight = obj.getInt("weight");
                    }
                    if (ip != null && ip.length() > 1 && port != null && port.length() >1) {
                        for (int x = 0; x < hostWeight; x++) {
                            itemHost.add(ip);
                            itemPort.add(port);
                        }
                    }
                    Log.d("CatfishRESTAPI", "Added PUSHHOST: " + ip + ":Port: " + port);
                }
                catfishResult.pushName = new String[itemHost.size()];
                catfishResult.pushPort = new int[itemHost.size()];
                size = itemHost.size();
                for (int i1 = 0; i1 < size; i1++) {
                    catfishResult.pushName[i1] = itemHost.get(i1);
                    catfishResult.pushPort[i1] = Integer.parseInt(itemPort.get(i1));
                }

                //stream server
                array3 = jObjHost.getJSONArray("stream");
                sizeW = array3.length();
                itemHost.clear();
                itemPort.clear();
                for (int a = 0; a < sizeW; a++) {
                    obj = array3.getJSONObject(a);
                    ip = null; port = null;
                    hostWeight = 0;
                    if (obj.has("ip"))
                        ip = obj.getString("ip");
                    if (obj.has("port"))
                        port = String.valueOf(obj.getInt("port"));
                    if (obj.has("weight")) {
                        hostWeight = obj.getInt("weight");
                    }
                    if (ip != null && ip.length() > 1 && port != null && port.length() >1) {
                        for (int x = 0; x < hostWeight; x++) {
                            itemHost.add(ip);
                            itemPort.add(port);
                        }
                    }
                    Log.d("CatfishRESTAPI", "Added STREAMING_SERVER: " + ip + ":Port: " + port);
                }
                catfishResult.streamHostName = new String[itemHost.size()];
                catfishResult.streamPort = new String[itemHost.size()];
                size = itemHost.size();
                for (i = 0; i < size; i++) {
                    catfishResult.streamHostName[i] = itemHost.get(i);
                    catfishResult.streamPort[i] = itemPort.get(i);
                }

                //registration server
                array4 = jObjHost.getJSONArray("registration");
                sizeW = array4.length();
                itemHost.clear();
                itemPort.clear();
                for (int b = 0; b < sizeW; b++) {
                    obj = array4.getJSONObject(b);
                    ip = null; port = null;
                    hostWeight = 0;
                    if (obj.has("ip"))
                        ip = obj.getString("ip");
                    if (obj.has("port"))
                        port = String.valueOf(obj.getInt("port"));
                    if (obj.has("weight")) {
                        hostWeight = obj.getInt("weight");
                    }
                    if (ip != null && ip.length() > 1 && port != null && port.length() >1) {
                        for (int x = 0; x < hostWeight; x++) {
                            itemHost.add(ip);
                            itemPort.add(port);
                        }
                    }
                    Log.d("CatfishRESTAPI", "Added REGISTRATION_SERVER: " + ip + ":Port: " + port);
                }
                catfishResult.registrationHostName = new String[itemHost.size()];
                catfishResult.registrationPort = new String[itemHost.size()];
                size = itemHost.size();
                for (i = 0; i < size; i++) {
                    catfishResult.registrationHostName[i] = itemHost.get(i);
                    catfishResult.registrationPort[i] = itemPort.get(i);
                }

                //voicecall server
                JSONArray array5 = jObjHost.getJSONArray("voicecall");
                sizeW = array5.length();
                itemHost.clear();
                itemPort.clear();
                for (int b = 0; b < sizeW; b++) {
                    obj = array5.getJSONObject(b);
                    ip = null; port = null;
                    hostWeight = 0;
                    if (obj.has("ip"))
                        ip = obj.getString("ip");
                    if (obj.has("port"))
                        port = String.valueOf(obj.getInt("port"));
                    if (obj.has("weight")) {
                        hostWeight = obj.getInt("weight");
                    }
                    if (ip != null && ip.length() > 1 && port != null && port.length() >1) {
                        for (int x = 0; x < hostWeight; x++) {
                            itemHost.add(ip);
                            itemPort.add(port);
                        }
                    }
                    Log.d("CatfishRESTAPI", "Added VOICECALL_SERVER: " + ip + ":Port: " + port);
                }
                catfishResult.voiceCallHostName = new String[itemHost.size()];
                catfishResult.voiceCallPort = new String[itemHost.size()];
                size = itemHost.size();
                for (i = 0; i < size; i++) {
                    catfishResult.voiceCallHostName[i] = itemHost.get(i);
                    catfishResult.voiceCallPort[i] = itemPort.get(i);
                }

                //sticker server
                if (jObjHost.has("sticker")) {
                    arraySticker = jObjHost.getJSONArray("sticker");
                    sizeW =  arraySticker.length();
                    itemHost.clear();
                    itemPort.clear();
                    for (int b = 0; b < sizeW; b++) {
                        jObjSticker = arraySticker.getJSONObject(b);
                        ip = null; port = null;
                        hostWeight = 0;
                        if (jObjSticker.has("ip"))
                            ip = jObjSticker.getString("ip");
                        if (jObjSticker.has("port"))
                            port = String.valueOf(jObjSticker.getInt("port"));
                        if (jObjSticker.has("weight")) {
                            hostWeight = jObjSticker.getInt("weight");
                        }
                        if (ip != null && ip.length() > 1 && port != null && port.length() >1) {
                            for (int x = 0; x < hostWeight; x++) {
                                itemHost.add(ip);
                                itemPort.add(port);
                            }
                        }
                        Log.d("CatfishRESTAPI", "Added STICKER_SERVER: " + ip + ":Port: " + port);
                    }
                    catfishResult.stickerHostName = new String[itemHost.size()];
                    catfishResult.stickerPort = new String[itemHost.size()];
                    size = itemHost.size();
                    for (i = 0; i < size; i++) {
                        catfishResult.stickerHostName[i] = itemHost.get(i);
                        catfishResult.stickerPort[i] = itemPort.get(i);
                    }
                }

                //channel server
                if (jObjHost.has("channel")) {
                    arrayChannel = jObjHost.getJSONArray("channel");
                    sizeW =  arrayChannel.length();
                    itemHost.clear();
                    itemPort.clear();
                    for (int b = 0; b < sizeW; b++) {
                        jObjChannel = arrayChannel.getJSONObject(b);
                        ip = null; port = null;
                        hostWeight = 0;
                        if (jObjChannel.has("ip"))
                            ip = jObjChannel.getString("ip");
                        if (jObjChannel.has("port"))
                            port = String.valueOf(jObjChannel.getInt("port"));
                        if (jObjChannel.has("weight")) {
                            hostWeight = jObjChannel.getInt("weight");
                        }
                        if (ip != null && ip.length() > 1 && port != null && port.length() >1) {
                            for (int x = 0; x < hostWeight; x++) {
                                itemHost.add(ip);
                                itemPort.add(port);
                            }
                        }
                        Log.d("CatfishRESTAPI", "Added CHANNEL_SERVER: " + ip + ":Port: " + port);
                    }
                    catfishResult.channelHostName = new String[itemHost.size()];
                    catfishResult.channelPort = new String[itemHost.size()];
                    size = itemHost.size();
                    for (i = 0; i < size; i++) {
                        catfishResult.channelHostName[i] = itemHost.get(i);
                        catfishResult.channelPort[i] = itemPort.get(i);
                    }
                }
                itemHost.clear();
                itemPort.clear();

                return catfishResult;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
            shutdownConnectionManager();
            return new CatfishResult(this, ResultStatus.CATFISHRESTAPI_FAILURE);
        }
        return new CatfishResult(CatfishRESTAPI.this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
    }
	private CatfishResult parsingShortLinkInfoResponse(HttpResponse response) {
        HttpEntity entity;
        String result;
        JSONObject jObject, jObject2;
        CatfishResult catfishResult;
        
        try {
        	entity = response.getEntity();
            result = EntityUtils.toString(entity);
            if (entity != null)
                entity.consumeContent();
            
            jObject  = new JSONObject(result);
            if (jObject.has("success")) {
            	jObject2 = jObject.getJSONObject("success");
            	Log.d("CatfishRESTAPI", "StickerGetReceive "+jObject2);
            	catfishResult = new CatfishResult(CatfishRESTAPI.this, ResultStatus.CATFISHRESTAPI_SUCCESS);
                if(jObject2.has("url")){
                	catfishResult.longUrl = jObject2.getString("url");
                	catfishResult.typeLink = jObject2.getInt("typelink");
                	return catfishResult;
                }
            } else {
            	catfishResult = new CatfishResult(CatfishRESTAPI.this, ResultStatus.CATFISHRESTAPI_FAILURE);
            }                  	
        } catch (Exception e) {
            shutdownConnectionManager();
            catfishResult = new CatfishResult(CatfishRESTAPI.this, ResultStatus.CATFISHRESTAPI_FAILURE);
        }
        return new CatfishResult(CatfishRESTAPI.this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
    }
	private CatfishResult parsingShortenLinkResponse(HttpResponse response) {
        HttpEntity entity;
        String result;
        JSONObject jObject, jObject2;
        CatfishResult catfishResult;
        
        try {
        	entity = response.getEntity();
            result = EntityUtils.toString(entity);
            if (entity != null)
                entity.consumeContent();
            
            jObject  = new JSONObject(result);
            if (jObject.has("success")) {
            	Log.d("CatfishRESTAPI", "BAGUS in success");
            	jObject2 = jObject.getJSONObject("success");
            	Log.d("CatfishRESTAPI", "BAGUS in success "+jObject2.toString());
            	catfishResult = new CatfishResult(CatfishRESTAPI.this, ResultStatus.CATFISHRESTAPI_SUCCESS);
                if(jObject2.has("shorturl")){
                	catfishResult.shortLink = jObject2.getString("shorturl");
                	Log.d("CatfishRESTAPI", "BAGUS in success has shorturl "+catfishResult.shortLink);
                	return catfishResult;
                }
            } else {
            	Log.d("CatfishRESTAPI", "BAGUS in failed");
            	catfishResult = new CatfishResult(CatfishRESTAPI.this, ResultStatus.CATFISHRESTAPI_FAILURE);
            }                  	
        } catch (Exception e) {
            shutdownConnectionManager();
            catfishResult = new CatfishResult(CatfishRESTAPI.this, ResultStatus.CATFISHRESTAPI_FAILURE);
        }
        return new CatfishResult(CatfishRESTAPI.this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
    }

	private CatfishResult parsingSlinkDataInfoResponse(HybridCipher aes, HttpResponse response) {
        String result;
        HttpEntity entity;
        JSONObject jObject, jObjInfo;
        CatfishResult catfishResult = null;
        
        try {
            entity = response.getEntity();
            result = convertResponsebodyToString(entity.getContent());

        	if ((entity != null) && (entity.getContentLength() <= 0)) {
        		entity.consumeContent();
        		return new CatfishResult(CatfishRESTAPI.this, ResultStatus.CATFISHRESTAPI_EMPTY);
        	}

            if (entity != null) 
                entity.consumeContent();
            
            result = new String(aes.decrypt(result));

            Log.d("CatfishRESTAPI", "Data Slink Info" + result);
        	jObject = new JSONObject(result);

            Log.d("CatfishRESTAPI", "Datastorage Info Response:" + jObject.toString());
            if(jObject.has("info")){
            	jObjInfo = jObject.getJSONObject("info");
            	catfishResult = new CatfishResult(CatfishRESTAPI.this, ResultStatus.CATFISHRESTAPI_SUCCESS);
            	if(jObjInfo.has("fname")){
            		catfishResult.obyek_name = jObjInfo.getString("fname");
            	}
            	if(jObjInfo.has("pubid")){
            		catfishResult.userpin = jObjInfo.getString("pubid");
            	}
            	if(jObjInfo.has("pub")){
            		catfishResult.username = jObjInfo.getString("pub");
            	}
            	if(jObjInfo.has("dtsize")){
            		catfishResult.datasize = jObjInfo.getInt("dtsize");
            	}
            	if(jObjInfo.has("size")){
            		catfishResult.currentdatasize =  jObjInfo.getInt("size");
            	}
            	if(jObjInfo.has("seq")){
            		catfishResult.object_sequence =jObjInfo.getLong("seq");
            	}
            	if(jObjInfo.has("mtype")){
            		catfishResult.mime_type =jObjInfo.getString("mtype");
            	}
            	if(jObjInfo.has("desc")){
            		catfishResult.desciption =jObjInfo.getString("desc");
            	}
				if(jObjInfo.has("dttype")){
					catfishResult.dataType =jObjInfo.getInt("dttype");
				}
            	if(jObjInfo.has("fl")){
            		catfishResult.slink = jObjInfo.getString("fl");
            	}

                Log.d("CatfishRESTAPI", "fname:"+catfishResult.obyek_name+", size:"+catfishResult.datasize);
                return catfishResult;
            }
            
        } catch (Exception e) {
        	Log.e("CatfishRESTAPI", "EXCEPTION:" + e.toString());
            shutdownConnectionManager();
            return new CatfishResult(CatfishRESTAPI.this, ResultStatus.CATFISHRESTAPI_FAILURE);
        }
        
        return new CatfishResult(CatfishRESTAPI.this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
    }
	private CatfishResult parsingSlinkDataNameResponse(HttpResponse response) {
        String result;
        HttpEntity entity;
        JSONObject jObject, jObjName;
        CatfishResult catfishResult = null;
        
        try {
            entity = response.getEntity();
            result = convertResponsebodyToString(entity.getContent());

            Log.d("CatfishRESTAPI", "Data slink name " + result);
        	jObject = new JSONObject(result);

            if (entity != null) 
                entity.consumeContent();

            if(jObject.has("success") ){
                jObjName = jObject.getJSONObject("success");
                catfishResult = new CatfishResult(CatfishRESTAPI.this, ResultStatus.CATFISHRESTAPI_SUCCESS);
                catfishResult.dataType = jObjName.getInt("datatype");
                catfishResult.obyek_name = jObjName.getString("dataname");
                catfishResult.desciption = jObjName.getString("description");
                return catfishResult;
            }else if (jObject.has("error")){
            	JSONObject errorObject = jObject.getJSONObject("error");
            	int erCd = -1;
            	if (errorObject.has("code"))
            		erCd = errorObject.getInt("code");
				if (erCd == 9)
					return new CatfishResult(CatfishRESTAPI.this, ResultStatus.CATFISHRESTAPI_NOTFOUND);
            }
        } catch (Exception e) {
        	Log.e("CatfishRESTAPI", "exception on parsing dsname: " + e.toString());
            shutdownConnectionManager();
            return new CatfishResult(CatfishRESTAPI.this, ResultStatus.CATFISHRESTAPI_FAILURE);
        }
        
        return new CatfishResult(CatfishRESTAPI.this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
    }
	private CatfishResult parsingStickerDataInstallResponse(HttpResponse response) {
        HttpEntity entity;
        String result;
        JSONObject jObject, jObject2, obj;
        JSONArray array;
        CatfishResult catfishResult;
        Log.d("CatfishRESTAPI", "budi StickerDataInstallParsing Sticker");
        try {
            entity = response.getEntity();
            result = EntityUtils.toString(entity);
            if (entity != null)
            entity.consumeContent();
            jObject  = new JSONObject(result);
            Log.d("CatfishRESTAPI", "budi masuk Sticker Insstall"+jObject);
            if (jObject.has("success")) {
                jObject2 = jObject.getJSONObject("success");
                Log.d("CatfishRESTAPI", "budi Sticker Install Store " + jObject2);
                catfishResult = new CatfishResult(CatfishRESTAPI.this, ResultStatus.CATFISHRESTAPI_SUCCESS);
                if(jObject2.has("packageitem")){
                    Log.d("CatfishRESTAPI", "budi StickerDataInstall Parsing return result");
                    array = jObject2.getJSONArray("packageitem");
                    for (int i = 0; i < array.length(); i++) {
                        obj = array.getJSONObject(i);
                        StickerDataInstall stickerDI = new StickerDataInstall();
                        stickerDI.setStickerId(obj.getString("stickerid"));
                        stickerDI.setSendId(obj.getString("sendid"));
                        stickerDI.setRecvId(obj.getString("recvid"));
                        stickerDI.setToken(obj.getString("token"));
                        stickerDI.setStickerLink(obj.getString("stickerlink"));
                        catfishResult.addStickerDataInstall(stickerDI);
                        Log.d("CatfishRESTAPI", "budi StickerDataInstall Item " + obj.getString("stickerid"));
                    }
                    for (int i = 0; i < catfishResult.listStickerDataInstall.size(); i++) {
                        Log.d("CatfishRESTAPI", "budi StickerDataInstall isi list"+catfishResult.listStickerDataInstall.get(i).getStickerId());
                    }
                    return catfishResult;
                }
            } else {
                Log.d("CatfishRESTAPI", "budi Response DOESN'T HAVE SUCCESS");
                catfishResult = new CatfishResult(CatfishRESTAPI.this, ResultStatus.CATFISHRESTAPI_FAILURE);
            }
        } catch (Exception e) {
            Log.d("CatfishRESTAPI", "budi Response MASUK EXCEPTION ");
            shutdownConnectionManager();
            catfishResult = new CatfishResult(CatfishRESTAPI.this, ResultStatus.CATFISHRESTAPI_FAILURE);
        }
        return new CatfishResult(CatfishRESTAPI.this, ResultStatus.CATFISHRESTAPI_SOMEERROR);
    }
}
