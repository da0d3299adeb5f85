/*
 * Acts as a facade over the app's SQLite tables. One StorageDBHelper from StorageDBHelper.get() is
 * shared by ten table storage objects, and each public method forwards to one of them.
 * Construction builds every storage and calls createTab on each, so a new instance is ready for
 * any call. removeMind is the one method that combines two tables: it removes a mind list row and
 * its linked details row. resetTab re-runs createTab for the mind-related tables only.
 */
package mind.yushu.com.mindmap.core.storage;

import java.util.List;

import mind.yushu.com.mindmap.core.basemode.User;
import mind.yushu.com.mindmap.core.storage.db.ConfigStorage;
import mind.yushu.com.mindmap.core.storage.db.CustomStyleStorage;
import mind.yushu.com.mindmap.core.storage.db.DeletedMapListStorage;
import mind.yushu.com.mindmap.core.storage.db.MaterialStorage;
import mind.yushu.com.mindmap.core.storage.db.MindDetailsStorage;
import mind.yushu.com.mindmap.core.storage.db.MindFileListStorage;
import mind.yushu.com.mindmap.core.storage.db.MyMindListStorage;
import mind.yushu.com.mindmap.core.storage.db.StorageDBHelper;
import mind.yushu.com.mindmap.core.storage.db.StormStorage;
import mind.yushu.com.mindmap.core.storage.db.TemplateValueStorage;
import mind.yushu.com.mindmap.core.storage.db.UserStorage;
import mind.yushu.com.mindmap.viewmodel.core.minddata.CustomStyleDocument;
import mind.yushu.com.mindmap.viewmodel.core.minddata.DeletedMapDocument;
import mind.yushu.com.mindmap.viewmodel.core.minddata.MindDescribe;
import mind.yushu.com.mindmap.viewmodel.core.minddata.MindFileDescribe;

public class SQLiteStorage {
	private StorageDBHelper db;
	private ConfigStorage configStorage;
	private MindDetailsStorage mindDetails;
	private MyMindListStorage myMindlist;
	private MindFileListStorage mindFileList;
	private DeletedMapListStorage deletedMapList;
	private CustomStyleStorage customStyleStorage;
	private UserStorage userStorage;
	private TemplateValueStorage templateValueStorage;
	private StormStorage stormStorage;
	private MaterialStorage materialStorage;

	/**
	 * All table setup runs inside the constructor, on whichever thread creates the instance.
	 */
	public SQLiteStorage() {
        initDB();
    }

    private void initDB() {
        // Every storage below receives this same helper instance.
        db=StorageDBHelper.get();
        configStorage=new ConfigStorage(db);
        mindDetails=new MindDetailsStorage(db);
        myMindlist=new MyMindListStorage(db);
        mindFileList=new MindFileListStorage(db);
        deletedMapList=new DeletedMapListStorage(db);
        customStyleStorage=new CustomStyleStorage(db);
        userStorage=new UserStorage(db);
        templateValueStorage=new TemplateValueStorage(db);
        stormStorage=new StormStorage(db);
        materialStorage=new MaterialStorage(db);

        // createTab runs for all ten storages each time an instance is built, after every storage
        // object has been assigned.
        configStorage.createTab();
        mindDetails.createTab();
        myMindlist.createTab();
        mindFileList.createTab();
        deletedMapList.createTab();
        customStyleStorage.createTab();
        userStorage.createTab();
        templateValueStorage.createTab();
        stormStorage.createTab();
        materialStorage.createTab();
    }

	public void resetTab() {
		// Returns early when mindDetails is unset. Otherwise it re-runs createTab for five tables:
		// mind details, my mind list, mind file list, deleted maps and custom styles. The config,
		// user, template, storm and material tables are not touched.
		if (mindDetails == null)
			return;
		
		mindDetails.createTab();
		myMindlist.createTab();
		mindFileList.createTab();
		deletedMapList.createTab();
		customStyleStorage.createTab();
	}

	public String getPayChannels(){
	    // Pay channels, pay price and the template table are read from the config storage as
	    // strings.
	    return configStorage.getPayChannels();
    }

    public String getPayPrice(){
        return configStorage.getPayPrice();
    }

    public String getTemplateTable() {
        return configStorage.getTemplateTable();
    }

    public String getMaterialJson(String type, int index) {
        // Material JSON is addressed by a type string plus an index, while deleteMaterialJson
        // takes only the type.
        return materialStorage.getMaterialJson(type, index);
    }

    public void deleteMaterialJson(String type) {
	    materialStorage.deleteMaterialJson(type);
    }

    public void saveMaterialJson(String type, int index, String json) {
        materialStorage.saveMaterialJson(type, index, json);
    }

    public String getStormJson(int type, int page) {
        // Storm JSON is addressed by an int type and a page number.
        return stormStorage.getStormJson(type,page);
    }

    public void saveStormJson(int type, int page, String json) {
        stormStorage.saveStormJson(type,page,json);
    }

    public void updateTemplateTable(String tab) {
        configStorage.updateTemplateTable(tab);
    }

    public void remove(long mindId) {

    }

    /**
     * Authorization, member type, member expiry, user level and user name are all written through
     * the user storage.
     */
    public void saveAuthorization(String auth) {
        userStorage.saveAuthorization(auth);
    }

    /**
     * Reads the server-to-local clock difference kept in the config storage, which
     * saveServerLocalTimeDifference writes.
     */
    public long getServerLocalTimeDifference() {
        return configStorage.getServerLocalTimeDifference();
    }

    public void saveServerLocalTimeDifference(long serverLocalTimeDifference) {
        configStorage.saveServerLocalTimeDifference(serverLocalTimeDifference);
    }

    public void saveMemberType(int memberType) {
        userStorage.saveMemberType(memberType);
    }

    public void saveMemberExpire(long time) {
        userStorage.saveMemberExpire(time);
    }

    public void creatUser(String account, String password, long accountId, int memberType,
                          long memberExpire, int userLevel, String nickname, String pic,
                          String personalizedSignature, int cpCount, int joinType) {
        // All eleven fields are passed through in the same order, so the argument order must stay
        // in step with UserStorage.creatUser.
        userStorage.creatUser(account,password,accountId,memberType,memberExpire,userLevel,nickname,pic,personalizedSignature,cpCount,joinType);
    }

    public User getUser() {
        return userStorage.getUser();
    }

    public void saveInstallTime() {
        // Stores the current System.currentTimeMillis() value as the install time.
        configStorage.saveInstallTime(System.currentTimeMillis());
    }

    public long getInstallTime() {
        return configStorage.getInstallTime();
    }

    public void savePayPrice(String price){
        configStorage.savePayPrice(price);
    }

    public void savePayChannels(String payChannels){
        configStorage.savePayChannels(payChannels);
    }

    //region mind
	public void saveMyMindId(long createTime, String mindId) {
		// These my-mind-list setters take the long passed as createTime as their key and forward
		// to the method of the same role on myMindlist.
		myMindlist.saveMyMindId(createTime, mindId);
	}
    
    public void saveMyMindImage(long createTime, String thumbFileId, boolean showNotifications) {
    	myMindlist.saveMyMindImage(createTime, thumbFileId, showNotifications);
	}

	public void saveMyMindType(long createTime, int type) {
    	myMindlist.saveMyMindType(createTime, type);
	}

	public void saveMyMindServerModifyTime(long createTime, long modifyTime) {
    	myMindlist.saveMyMindServerModifyTime(createTime, modifyTime);
	}

	public void saveMyMindName(long createTime, String name) {
		myMindlist.saveMyMindName(createTime, name);
	}
	
	public void saveMyMindSubtitle(long createTime, String subtitle, long subtitleTime) {
		myMindlist.saveMyMindSubtitle(createTime, subtitle, subtitleTime);
	}

    /**
     * This two-argument overload takes a mindId and a name, unlike the three-argument subtitle
     * save above it.
     */
    public void saveMyMindSubtitle(long mindId,String name){
        myMindlist.saveMyMindSubtitle(mindId,name);
    }

	public void saveMyMindAudioSecond(long createTime, int seconds) {
    	myMindlist.saveMyMindAudioSecond(createTime, seconds);
	}

	public void saveMyMindAliasById(Long mindId, String alias) {
    	// Forwards to saveMyMindAliaById. The overload below selects the row by a mindCode string
    	// instead of a Long id.
    	myMindlist.saveMyMindAliaById(mindId, alias);
	}

	public void saveMyMindAliasByServerId(String mindCode, String alias){
        myMindlist.saveMyMindAliasByServerId(mindCode,alias);
    }

    public List<MindDescribe> getMyMindList() {
        return myMindlist.getMyMindList();
    }

    /**
     * The search variant passes a name to the list storage; getSearchMyMind passes a mind code and
     * returns one describe.
     */
    public List<MindDescribe> getSearchMyMindList(String name) {
        return myMindlist.getSearchMyMindList(name);
    }

    public MindDescribe getSearchMyMind(String mindCode) {
        return myMindlist.getSearchMyMind(mindCode);
    }

    public MindDescribe readMindDescribeById(long mindId){
        return myMindlist.readMindDescribeById(mindId);
    }

    public long createMyMind(String name, String desc, long createTime, long modifyTime, String code, long subtitleTime, long mindTime, long lastTime, String thumbFileId, String source) {
        // Returns the long produced by the list storage for the new row.
        return myMindlist.createMyMind(name,desc,createTime,modifyTime,code,subtitleTime,mindTime,lastTime,thumbFileId,source);
    }

    public String getMyMindServerId(long key) {
        return myMindlist.getMyMindServerId(key);
    }

    public String getMyMindServerModifyTime(long key) {
        return myMindlist.getMyMindServerModifyTime(key);
    }

    public long createMyMind(String name, String desc, long createTime, int memein){
        // Shorter create variant that passes only the name, description, create time and memein.
        return myMindlist.createMyMind(name,desc,createTime,memein);
    }

    //endregion

    //region minddetail
    public long createMindDetails(String xml, String fullFileId, String fileId, String thumbFileId) {
        // Delegates to the details storage's createMyMind and returns the long it yields. The
        // one-argument overload below passes only the xml.
        return mindDetails.createMyMind(xml,fullFileId,fileId,thumbFileId);
    }

    public long createMindDetails(String xml){
        return mindDetails.createMyMind(xml);
    }

    /**
     * Details writes are keyed by the details row id, not by the mind list key.
     */
    public void saveMindNodes(long id, String nodes) {
        mindDetails.saveMindNodes(id, nodes);
    }

    public void saveMindDetailsId(long id, String serverId) {
        mindDetails.saveMindId(id, serverId);
    }

    public void saveMindDetailsLayout(long id, int layout) {
        mindDetails.saveMindDetailsLayout(id, layout);
    }

    public String getMindDetails(long key){
        return mindDetails.getMindDetails(key);
    }

    public String getMindDetailsServerId(long key) {
        return mindDetails.getMindDetailsServerId(key);
    }

    /**
     * Maps a server id back to a local id through the details storage.
     */
    public String getLocalId(String serverId) {
        return mindDetails.getLocalId(serverId);
    }

	public void removeMind(long mindId) {
		// The describe is read first because its detailsId is still needed after the list row is
		// removed. Nothing is removed when the describe's id is -1 or lower, and the details row
		// is removed only when detailsId is above -1.
		MindDescribe mind = myMindlist.readMindDescribeById(mindId);
		if (mind.id > -1) {
			myMindlist.remove(mindId);
			if (mind.detailsId > -1) {
				mindDetails.remove(mind.detailsId);
			}
		}
	}
    //endregion

    //region mindfile
    public long createIcloud(long createTime, long mindId) {
        return -1;
    }

    public long createMindFile(String serverId, long mindcode, int currentDrawMode, String fileName) {
        // A mind file row gets a server id, a mind code, a draw mode and a file name. The longer
        // overload also passes the server modify time, create time, parent id and a childs string.
        return mindFileList.createMindFile(serverId,mindcode,currentDrawMode,fileName);
    }

    public long createMindFile(String serverId, long mindcode, int currentDrawMode, String fileName, long serverModifyTime, long createTime, long parentId, String childs) {
        return mindFileList.createMindFile(serverId,mindcode,currentDrawMode,fileName,serverModifyTime,createTime,parentId,childs);
    }

    public void saveMindFileId(long key, String serverId) {
    	mindFileList.saveMindFileId(key, serverId);
	}

	public void saveMindFileName(long key, String name) {
    	mindFileList.saveMindFileName(key, name);
	}
    
    /**
     * The callUI overloads pass the flag through to the file list storage; the two-argument
     * versions leave it out.
     */
    public void saveMindFileName(long key, String name, boolean callUI) {
    	mindFileList.saveMindFileName(key, name, callUI);
	}
    
    public void saveMindFileServerModifyTime(long key, long modifyTime) {
    	mindFileList.saveMindFileServerModifyTime(key, modifyTime);
	}
    
    public void saveMindFileType(long key, int type) {
    	mindFileList.saveMindFileType(key, type);
	}
    
    public void saveMindFileChilds(long key, String childs) {
    	mindFileList.saveMindFileChilds(key, childs);
	}
    
    public void saveMindFileChilds(long key, String childs, boolean callUI) {
    	mindFileList.saveMindFileChilds(key, childs, callUI);
	}

	public void saveMindFileParent(long key, long typeId) {
    	mindFileList.saveMindFileParent(key, typeId);
	}
    
    /**
     * Sets the type and the parent id together in one call.
     */
    public void saveMindFileType(long key, int type, long parentId) {
    	mindFileList.saveMindFileType(key, type, parentId);
	}
    
    public void removeMindFile(long id) {
    	mindFileList.remove(id);
	}

	public List<MindFileDescribe> getMindFilelist(){
        return mindFileList.getMindFilelist();
    }

    public List<MindFileDescribe> getSearchMindFilelist(String name){
        return mindFileList.getSearchMindFilelist(name);
    }

    public MindFileDescribe readMindFileDescribeById(long id){
        return mindFileList.readMindFileDescribeById(id);
    }
    //endregion

    //region deletedmap
    public long createDeletedMap(String serverId, String fileId, String type, int second, String mindcode, String blurbText) {
        // Returns the long produced for the new deleted-map row, the key that saveDeletedMindId
        // and removeDeletedMap take.
        return deletedMapList.createDeletedMap(serverId,fileId,type,second,mindcode,blurbText);
    }

    public void saveDeletedMindId(long key, String mindId) {
    	deletedMapList.saveMindId(key, mindId);
	}

	public List<DeletedMapDocument> getDeletedMapList() {
        return deletedMapList.getDeletedMapList();
    }

    public String getDeletedMapById(long id){
        // Returns the stored string for the given row id as the deleted-map storage produces it.
        return deletedMapList.getDeletedMapById(id);
    }

    public void removeDeletedMap(long id){
        deletedMapList.remove(id);
    }
    //endregion

    //region custom style
    public void removeCustomStyle(long key) {
        // Custom styles are created from a name plus a nodes string and removed by their long key.
        customStyleStorage.remove(key);
    }

    public long createCustomStyle(String name, String nodes) {
        return customStyleStorage.createCustomStyle(name,nodes);
    }

    public List<CustomStyleDocument> getCustomStyleList() {
        return customStyleStorage.getCustomStyleList();
    }

    public String getCustomStyleNodesById(long id){
        return customStyleStorage.getCustomStyleNodesById(id);
    }
    //endregion

    public void saveUserLevel(int level) {
        userStorage.saveUserLevel(level);
    }

    public void saveUserName(String name) {
        userStorage.saveUserName(name);
    }

    public void saveOnePageTemplate(String key,String value) {
        // Template values are keyed by string. saveOnePageTemplate, updateCacheValue and
        // getTemplateValue all go through the template value storage.
        templateValueStorage.saveOnePageTemplate(key,value);
    }

    public void updateCacheValue(String key, String value) {
        templateValueStorage.updateCacheValue(key,value);
    }

    public String getTemplateValue(String key) {
        return templateValueStorage.getTemplateValue(key);
    }
}
