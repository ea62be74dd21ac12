package com.bradera.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.bradera.model.GlobalSearch;
import com.bradera.model.GlobalSearch.SearchItemType;
import com.bradera.model.Group;
import com.bradera.model.User;
import com.bradera.util.FreqContactManager;
import com.bradera.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrequentContactManager extends FreqContactManager {
	
	/**
	 * tag for log
	 */
	private static final String TAG = FrequentContactManager.class.getSimpleName();
	
	/**
	 * How many contact displayed at frequent contact list
	 */
	private static final int FREQUENT_COUNT_DISPLAYED = 3;
	
	/**
	 * How many recent contact displayed at frequent contact list
	 */
	private static final int RECENT_COUNT_DISPLAYED = 3;
	
	/**
	 * Recent searched title string
	 */
	private String mRecentSearchTitle;
	
	/**
	 * Kind of item stored in the preferences, saved by its ordinal
	 */
	enum DataType {
		/**
		 * Stored entries keep this ordinal under "type", so reordering or inserting constants
		 * changes how saved data reads back.
		 */
		CHAT,
		GROUP,
	};
	
	/**
	 * Constructor
	 */
	public FrequentContactManager() {
		
	}
	/**
	 * Prefs are opened from this context; when mContext is null they come from CatfishService.
	 */
	public FrequentContactManager(Context context) {
		super();
		this.mContext=context;
	}
	/**
	 * Convert a global search from JSON string to GlobalSearch
	 * @param json object in a string that will be converted
	 * @return the converted GlobalSearch
	 */
	private GlobalSearch JSONToGlobalSearch(final String json) {
		GlobalSearch temp = null;
		try {
			JSONObject obj = new JSONObject(json);
			// A missing "type" or bad JSON ends in JSONException and a null result. A number
			// outside the enum's range is not caught here.
			DataType type=DataType.values()[obj.getInt("type")];
			switch (type){
				case CHAT:{
					
					// Item types use SearchItemType ordinals, a separate numbering from the stored
					// DataType.
					temp = new GlobalSearch(SearchItemType.CHAT.ordinal());
					Log.d(TAG, "JSONToGlobalSearch - CHAT : itemtype : "+temp.getItemType());
					
					User friend = new User();
					if (obj.has("id"))
						friend.setId(obj.getString("id"));
					if (obj.has("name"))
						friend.setName(obj.getString("name"));
				
					if (obj.has("isofficial"))
						friend.setOfficial(obj.getBoolean("isofficial"));
				
					temp.setFriend(friend);
				}
					break;
				case GROUP:{
					
			        temp=new GlobalSearch(SearchItemType.GROUP.ordinal());
			        Log.d(TAG, "JSONToGlobalSearch - GROUP : itemtype : "+temp.getItemType());
			        
			        Group group = new Group();
					if (obj.has("id"))
						group.setGroupID(obj.getString("id"));
					if (obj.has("name"))
						group.setName(obj.getString("name"));
					if (obj.has("imagethumb"))
						group.setImageThumbURI(obj.getString("imagethumb"));
					if (obj.has("imagepath"))
						group.setImagePath(obj.getString("imagepath"));
					
					temp.setGroup(group);
				}
					break;
				default:
					temp=null;
					break;
			}
			
		} catch (JSONException e) {
		}
		// Returns null when parsing fails.
		return temp;
	}
	
	/**
	 * Convert a group from JSON string to Group
	 * @param json object in a string that will be converted
	 * @return the converted Group
	 */
	private Group JSONToGroup(final String json) {
		Group temp = null;
		try {
			JSONObject obj = new JSONObject(json);

			temp = new Group();
			
			if (obj.has("id"))
				temp.setGroupID(obj.getString("id"));
			if (obj.has("name"))
				temp.setName(obj.getString("name"));
			if (obj.has("type"))
				temp.setType(obj.getInt("type"));
			
		} catch (JSONException e) {
		
		}
		// A Group is returned even when optional keys are missing; null only on invalid JSON.
		return temp;
	}
	
	/**
	 * Convert an array of JSON string to List of GlobalSearch
	 * @param json object in a string that will be converted
	 * @return the converted list of GlobalSearch
	 */
	private List JSONToList(final String json) {
		List ls = new ArrayList();
		// The header always comes first, even when json is null or cannot be parsed. Its text is
		// null until setRecentSearchTitle is called.
		GlobalSearch head = new GlobalSearch(SearchItemType.HEADER.ordinal());
		head.setHeader(mRecentSearchTitle);
		ls.add(head);
		if (json != null) {
			try {
				JSONArray arr = new JSONArray(json);
				int len = arr.length();
				for (int i = 0; i < len; ++i) {
					// Entries that fail to parse are added as null, whereas JSONToListUser skips
					// them.
					ls.add(JSONToGlobalSearch(arr.getJSONObject(i).toString()));
				}
			} catch (JSONException e) {
				
			}
		}
		return ls;
	}
	
	/**
	 * Convert an array of JSON string to list of User object
	 * @param json object in a string that will be converted
	 * @return the converted list of User object
	 */
	private List JSONToListUser(final String json) {
		List ls = new ArrayList();
		if (json != null) {
			try {
				JSONArray arr = new JSONArray(json);
				int len = arr.length();
				for (int i = 0; i < len; ++i) {
					User user = JSONToUser(arr.getJSONObject(i).toString());
					if (user != null)
						ls.add(user);
				}
			} catch (JSONException e) {
				
			}
		}
		return ls;
	}
	
	/**
	 * Convert a user from JSON string to User object
	 * @param json object in a string that will be converted
	 * @return the converted User object
	 */
	private User JSONToUser(final String json) {
		User user = null;
		try {
			JSONObject obj = new JSONObject(json);

			user = new User();
			
			if (obj.has("id"))
				user.setId(obj.getString("id"));
			if (obj.has("name"))
				user.setName(obj.getString("name"));
			if (obj.has("status"))
				user.setStatus(obj.getString("status"));
			if (obj.has("isofficial"))
				user.setOfficial(obj.getBoolean("isofficial"));
			
			if (obj.has("type"))
				user.setSubType(obj.getInt("type"));
		} catch (JSONException e) {
			
		}
		// A User is returned with only the keys present; null only on invalid JSON.
		return user;
	}
	
	/**
	 * Convert a group into JSON object
	 * @param group group object
	 * @return a JSON object
	 */
	private JSONObject groupToJSON(Group group) {
		JSONObject result = null;
		try {
			result = new JSONObject();
			result.put("id", group.getGroupID());
			result.put("name", group.getName());
			result.put("imagethumb", group.getImageThumbURI());
			result.put("imagepath", group.getImagePath());
			result.put("type", DataType.GROUP.ordinal());
		} catch (JSONException e) {
		}
		return result;
	}
	
	/**
	 * onAdd JSON object into list of global search
	 * @param json JSON object in a string that will be converted
	 * @return the converted list of global search
	 */
	private List onAddJSONToList(String json) {
		List ls = new ArrayList();
		if (json != null) {
			try {
				JSONArray arr = new JSONArray(json);
				int len = arr.length();
				for (int i = 0; i < len; ++i) {
					ls.add(JSONToGlobalSearch(arr.getJSONObject(i).toString()));
					
				}
			} catch (JSONException e) {
			}
		}
		return ls;
	}
	
	/**
	 * Convert global search object into a JSON object
	 * @param search global search object
	 * @return a JSON object
	 */
	private JSONObject searchToJSON(GlobalSearch search) {
		JSONObject result = new JSONObject();
		// FRIEND and CHAT are both written with DataType.CHAT, so a saved FRIEND item reads back
		// as a CHAT item. Other types give an empty object with no "type", which reads back as
		// null.
		switch (SearchItemType.values()[search.getItemType()]) {
		case FRIEND: 
		case CHAT:{
			result = userToJSON(search.getFriend());
			break;
			}
		case GROUP:{
			result = groupToJSON(search.getGroup());
			break;
			}
		default:
			break;
		}
		return result;
	}
	
	/**
	 * Convert an array of globalsearch into a JSON string
	 * @param ls array of globalsearchs
	 * @param uidList list of uid, if needed, put null to ignore
	 * @return JSON string
	 */
	private String searchsToJSON(List ls, StringBuilder uidList) {
		JSONArray arr = new JSONArray();
		for (int i = 0; i < ls.size(); ++i) {
			arr.put(searchToJSON((GlobalSearch) ls.get(i)));
			if (uidList != null) {
				switch (SearchItemType.values()[((GlobalSearch) ls.get(i)).getItemType()]) {
				case FRIEND: 
				case CHAT:{
					// Ids are joined with a trailing "_", e.g. "a_b_".
					uidList.append(((GlobalSearch) ls.get(i)).getFriend().getId() + "_");
					break;
					}
				case GROUP:{
					uidList.append(((GlobalSearch) ls.get(i)).getGroup().getGroupID() + "_");
					break;
					}
				default:
					break;
				}
			}
		}
		return arr.toString();
	}
	
	/**
	 * Convert a user into JSON object
	 * @param user User object
	 * @return a JSON object
	 */
	private JSONObject userToJSON(User user) {
		JSONObject result = null;
		try {
			result = new JSONObject();
			result.put("id", user.getId());
			result.put("name", user.getName());
			result.put("status", user.getStatus());
			result.put("isofficial", user.isOfficial());
			result.put("type", DataType.CHAT.ordinal());
		} catch (JSONException e) {
		}
		return result;
	}
	
	/**
	 * Convert an array of user into a JSON string
	 * @param ls array of users
	 * @return a JSON string
	 */
	private String usersToJSON(List ls) {
		return usersToJSON(ls, null);
	}
	
	/**
	 * Convert an array of useres into a JSON string
	 * @param ls array of uses
	 * @param uidList list of uid, if needed, put null to ignore
	 * @return JSON string
	 */
	private String usersToJSON(List ls, StringBuilder uidList) {
		JSONArray arr = new JSONArray();
		for (int i = 0; i < ls.size(); ++i) {
			arr.put(userToJSON((User) ls.get(i)));
			if (uidList != null)
				uidList.append(((User) ls.get(i)).getId() + "_");
		}
		return arr.toString();
	}
	
	/**
	 * Add a frequent contact search into list
	 * @param chat frequent contact to add
	 */
	public void addFrequentSearch(GlobalSearch chat) {
		SharedPreferences settings=null;
		// With no context, the same "frequent_contact_prefs" file is opened through the running
		// CatfishService instance.
		if(mContext==null){
			Log.d(TAG, "Context null, ambil dari CatfishService");
			settings	=	CatfishService.getServiceInstance().getSharedPreferences("frequent_contact_prefs",Context.MODE_PRIVATE);
		}else{
			settings = mContext.getSharedPreferences("frequent_contact_prefs", Context.MODE_PRIVATE);
		}
		int pos = -1;
		
		String chatid ="";
		switch (SearchItemType.values()[chat.getItemType()]) {
		case FRIEND: 
		case CHAT:{
			chatid=chat.getFriend().getId();
			break;
			}
		case GROUP:{
			chatid=chat.getGroup().getGroupID();
			break;
			}
		default:
			break;
		}
		
		String data = settings.getString("frequent_search", null);
		Log.d(TAG,"addFrequentSearch - data:"+data);
		JSONArray arr = null;
		List ls = new ArrayList();
		JSONArray newArr = new JSONArray();
		if(data != null){
			try {
				arr = new JSONArray(data);
				int size = arr.length();
				for(int i=0;i<size;i++){
					// Keeps the last entry whose id matches, so the saved copy of this item can be
					// dropped and it moves to the front.
					if(arr.getJSONObject(i).getString("id").equals(chatid)){
						pos=i;
					}
				}
			} catch (JSONException e) { e.printStackTrace();}

			arr.remove(pos);
		}
		
		// The newest search goes first, so the list stays ordered from most to least recent.
		newArr.put(searchToJSON(chat));
		if (arr != null) {
			int size = arr.length();
			int i = 0;
			// Copies at most the six oldest remaining entries (indices 0 to 5). With the new entry
			// in front, the stored array holds at most seven.
			while (i < size && i <= 5) {
				try {
					newArr.put(arr.getJSONObject(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				i++;
			}
		}
		
		if(ls.size() > 6){
			ls.remove(ls.size() - 1);
		}
		
		Log.d(TAG,"fixArray: "+newArr.toString());
		String result = newArr.toString();
		settings.edit().putString("frequent_search", result).commit();
	
	}
	
	/**
	 * Add a frequent contacted into list
	 * @param user frequent contacted to add
	 */
	public void addFriendContacted(User user) {
		SharedPreferences settings=null;
		if(mContext==null){
			Log.d(TAG, "Context null, ambil dari CatfishService");
			settings	=	CatfishService.getServiceInstance().getSharedPreferences("frequent_contact_prefs",Context.MODE_PRIVATE);
		}else{
			settings = mContext.getSharedPreferences("frequent_contact_prefs", Context.MODE_PRIVATE);
		}
		String data = settings.getString("frequent_contacted", null);
		List ls = new ArrayList();
		if (data != null) {
			ls.addAll(JSONToListUser(data));
			// An existing entry with the same id is removed so the user moves to the top instead
			// of appearing twice.
			for (int i = 0; i < ls.size(); ++i) {
				if (((User) ls.get(i)).getId().equals(user.getId())) {
					Log.d(TAG,"Sudah ada geser ke atas:"+user.getName()+" "+i);
					ls.remove(i);
					break;
				}
			}
		}
		
		ls.add(0, user);
		// The stored list holds at most six, and at most one entry was removed above, so a single
		// trim keeps the cap.
		if (ls.size() > 6) {
			ls.remove(ls.size() - 1);
		}
		
		// builds id chain for quick check frequent contacted
		StringBuilder uidList = new StringBuilder();
		data = usersToJSON(ls, uidList);
		
		Log.d(TAG,"Data baru Frequent:"+uidList+" "+data);
		settings.edit().putString("frequent_contacted", data).commit();
		// saveRecentFriends reads this chain to keep frequent contacts out of the recent list.
		// Each commit writes synchronously.
		settings.edit().putString("frequent_id_chain", uidList.toString()).commit();
		
	}
	
	/**
	 * Get list of frequent contacts by combining frequent contacs and recent talked
	 * @return list of frequent contacts
	 */
	public List getFrequentContacts() {
		List frequent = new ArrayList();
		
		SharedPreferences settings=null;
		if(mContext==null){
			Log.d(TAG, "Context null, ambil dari CatfishService");
			settings	=	CatfishService.getServiceInstance().getSharedPreferences("frequent_contact_prefs",Context.MODE_PRIVATE);
		}else{
			settings = mContext.getSharedPreferences("frequent_contact_prefs", Context.MODE_PRIVATE);
		}
		// Up to three frequent contacts come first, then up to three recent ones.
		String freq = settings.getString("frequent_contacted", null);
		if (freq != null) {
			List fl = JSONToListUser(freq);
			int count = 0;
			for (Object object : fl) {
				frequent.add(object);
				++count;
				if (count >= FREQUENT_COUNT_DISPLAYED) {
					break;
				}
			}
			fl.clear();
		}
		
		freq = settings.getString("recent_friends", null);
		if (freq != null) {
			List fl = JSONToListUser(freq);
			int count = 0;
			for (Object object : fl) {
				frequent.add(object);
				++count;
				if (count >= RECENT_COUNT_DISPLAYED) {
					break;
				}
			}
			fl.clear();
		}
		return frequent;
	}
	
	/**
	 * Get list of frequent searches
	 * @return list of frequent searches
	 */
	public List getFrequentSearchs() {
		List frequent = new ArrayList();
		
		SharedPreferences settings=null;
		if(mContext==null){
			Log.d(TAG, "Context null, ambil dari CatfishService");
			settings	=	CatfishService.getServiceInstance().getSharedPreferences("frequent_contact_prefs",Context.MODE_PRIVATE);
		}else{
			settings = mContext.getSharedPreferences("frequent_contact_prefs", Context.MODE_PRIVATE);
		}
		String freq = settings.getString("frequent_search", null);
		Log.d(TAG,"datafrequent: "+freq);
		if (freq != null) {
			List fl = JSONToList(freq);
			int count = 0;
			for (Object object : fl) {
				frequent.add(object);
				++count;
				// Seven entries are the header that JSONToList puts first plus up to six searches
				// (3 + 3 + 1).
				if (count >= FREQUENT_COUNT_DISPLAYED + RECENT_COUNT_DISPLAYED + 1) {
					break;
				}
			}
			fl.clear();
		}
		return frequent;
	}
	
	/**
	 * Save a list of recent searched contact, any update will rewrite all items
	 * @param ls list of searched contact
	 */
	public void saveRecentFriends(List ls) {
		List listToCheck = new ArrayList();
		for (int i = 0; i < ls.size(); ++i) {
			listToCheck.add(ls.get(i));
			// Only the first twelve candidates (3 * 4) are looked at; the loop stops after adding
			// index 11.
			if (i >= RECENT_COUNT_DISPLAYED * 4 - 1) 
				break;
		}
		SharedPreferences setting=null;
		if(mContext==null){
			Log.d(TAG, "Context null, ambil dari CatfishService");
			setting	=	CatfishService.getServiceInstance().getSharedPreferences("frequent_contact_prefs",Context.MODE_PRIVATE);
		}else{
			setting = mContext.getSharedPreferences("frequent_contact_prefs", Context.MODE_PRIVATE);
		}
		
		String idChain = setting.getString("frequent_id_chain", null);
		
		Log.d(TAG, "/// listToCheck sebelum dibersihkan:"+listToCheck.size()+" "+idChain);
		List listToSave = new ArrayList();
		int countSave = 0;
		for (int i = 0; i < listToCheck.size(); ++i) {
			Log.d(TAG,i+" ---Check:"+((User) listToCheck.get(i)).getId() +" "+((User) listToCheck.get(i)).getName());
			// With no chain saved yet, no candidate is excluded.
			boolean available = (idChain == null);
			// This is a substring test on the "_"-joined chain, so an id found anywhere in the
			// chain text counts as frequent.
			if (idChain != null)
				if (!idChain.contains(((User) listToCheck.get(i)).getId()))
					available = true;
			
			if (available) {
				listToSave.add(listToCheck.get(i));
				// The count is checked before it is raised, so up to six users are kept. After the
				// sixth add countSave is 5 and the loop stops.
				if (countSave >= 5)
					break;
				++countSave;
			}
		}
		
		Log.d(TAG, "/// listToSave (setelah dibersihkan):"+listToSave.size());
		listToCheck.clear();
		
		String data = usersToJSON(listToSave);
	
		Log.d(TAG,"Data baru Recent:"+data);
		setting.edit().putString("recent_friends", data).commit();
		
	}
	
	/**
	 * Set recent search title
	 * @param title recent search title string
	 */
	public void setRecentSearchTitle(String title) {
		mRecentSearchTitle = title;
	}

}
