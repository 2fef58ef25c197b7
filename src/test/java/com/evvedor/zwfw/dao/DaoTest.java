/*
 * Robolectric tests of the DAOs as DaoFactory hands them out, each test on a fresh database after
 * freshApp has reset the caches. They cover stored app order and lookups by code, showtype, ids
 * and pinyin, including a failed save that changes nothing. They also cover district and POI round
 * trips, message paging per user, version expiry and session encryption. pluck turns each entity
 * into a fastjson object, so a test compares one property across a list.
 */
package com.evvedor.zwfw.dao;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvedor.zwfw.model.App;
import com.evvedor.zwfw.model.DataVersion;
import com.evvedor.zwfw.model.DataVersion.CacheType;
import com.evvedor.zwfw.model.District;
import com.evvedor.zwfw.model.Message;
import com.evvedor.zwfw.model.Poi;
import com.evvedor.zwfw.model.PoiCategory;
import com.evvedor.zwfw.utils.PinyinResult;
import com.evvedor.zwfw.utils.PinyinUtils;

import com.evvedor.zwfw.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The DAOs as the presenters get them (DaoFactory, AppManager's context) on Robolectric's SQLite. */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    @Before
    public void setUp() throws Exception {
        // Only the caches and the database helper are reset. No server is started, because these
        // DAOs work on local SQLite alone.
        TestBackend.freshApp();
    }

    /** One property of each element, read the way BaseDao maps rows (through fastjson). */
    private static List<Object> pluck(List<?> list, String property) {
        List<Object> values = new ArrayList<>();
        for (Object o : list) {
            // JSON.toJSON of a bean gives a JSONObject keyed by property name. A property with no
            // value comes back as null.
            values.add(((JSONObject) JSON.toJSON(o)).get(property));
        }
        return values;
    }

    @Test
    public void appsAreStoredInOrderAndFoundByCodeShowtypeIdsAndPinyin() {
        PinyinResult py = PinyinUtils.toPinyin("重庆社保");
        assertEquals("CHONGQINGSHEBAO", py.getPinyin());
        assertEquals("CQSB", py.getInitials());
        assertNull(PinyinUtils.matchRange("", "cq"));   // an empty name matches no latin query

        List<App> apps = JSON.parseArray("[{id:9,code:'002',name:'社保卡',showtype:1},{id:1,code:'001',name:'重庆社保',showtype:1},"
                + "{id:2,code:'001',name:'公积金查询',showtype:2},{id:3,code:'001001',name:'违章查询'},"
                + "{id:7,code:'001002',name:'医院挂号',showtype:3}]", App.class);
        // Fills namepy with the full pinyin and namespy with the initials, which the "shebao" and
        // "cqsb" searches below match against.
        for (App app : apps) { // as AppsCacheConsumer stores them
            PinyinResult result = PinyinUtils.toPinyin(app.getName());
            app.setNamepy(result.getPinyin());
            app.setNamespy(result.getInitials());
        }
        AppDao dao = DaoFactory.getDao(AppDao.class);
        dao.saveAppOrder(apps);

        // Apps come back in the order handed to saveAppOrder, with 9 first, not in id or code
        // order.
        assertEquals(Arrays.<Object>asList(9, 1, 2, 3, 7), pluck(dao.getAllApps(), "id"));
        // Only apps whose code is the query code or a leading part of it come back. Codes 001 and
        // 001002 match, while 001001 (app 3) and 002 (app 9) do not.
        assertEquals(Arrays.<Object>asList(1, 2, 7), pluck(dao.getAppsByCodes("001002"), "id"));
        // Home apps are showtype 1 (ids 9 and 1); common apps are showtype 2 (id 2).
        assertEquals(Arrays.<Object>asList(9, 1), pluck(dao.getHomeApps(), "id"));
        assertEquals(Arrays.<Object>asList(2), pluck(dao.getCommonApps(), "id"));
        // The result keeps the requested order, 7 before 3, and leaves out app 1, which is a home
        // app.
        assertEquals(Arrays.<Object>asList(7, 3), pluck(dao.getAppsByIds(Arrays.asList(7, 1, 3)), "id"));
        // "社保" matches 社保卡 and 重庆社保 by name, and "shebao" matches both through the full pinyin.
        // "cqsb" matches only 重庆社保, through its initials.
        assertEquals(Arrays.<Object>asList(9, 1), pluck(dao.searchApps("社保", true), "id"));
        assertEquals(Arrays.<Object>asList(9, 1), pluck(dao.searchApps("shebao", true), "id"));
        assertEquals(Arrays.<Object>asList(1), pluck(dao.searchApps("cqsb", true), "id"));

        // an app without its code fails the save, which leaves the stored apps as they were
        List<App> broken = JSON.parseArray("[{id:5,code:'003',name:'新应用'},{id:6,name:'无编码'}]", App.class);
        try {
            dao.saveAppOrder(broken);
            fail();
        } catch (Exception expected) {   // DatabaseException, thrown undeclared
        }
        // The failed save changed nothing: app 5 was not added and the earlier five apps are still
        // stored in their order.
        assertEquals(Arrays.<Object>asList(9, 1, 2, 3, 7), pluck(dao.getAllApps(), "id"));
    }

    @Test
    public void districtReadBackKeepsChildCountAndSubDistricts() {
        District city = JSON.parseObject("{id:1,pid:0,code:'001',areacode:'330100',name:'杭州市',childnum:2,subareas:["
                + "{id:3,pid:1,code:'001002',areacode:'330106',name:'西湖区',childnum:4,orderby:2},"
                + "{id:2,pid:1,code:'001001',areacode:'330102',name:'上城区',childnum:0,orderby:1}]}", District.class);
        DistrictDao dao = DaoFactory.getDao(DistrictDao.class);
        dao.saveDistrict(city);

        // The parent row keeps its childnum of 2, and saveDistrict also stores the subareas, which
        // getSubDistricts reads back below.
        assertEquals(Integer.valueOf(2), dao.getDistrictByAreaCode("330100").getChildnum());
        assertEquals("杭州市", dao.getDistrictByCode("001").getName());
        List<District> subs = dao.getSubDistricts(1);
        // Subareas come back by orderby, so 上城区 (1) comes before 西湖区 (2), though they were given
        // the other way round. Each row keeps its own childnum.
        assertEquals(Arrays.<Object>asList("上城区", "西湖区"), pluck(subs, "name"));
        assertEquals(Arrays.<Object>asList(0, 4), pluck(subs, "childnum"));
    }

    @Test
    public void poisAreReplacedPerCategoryAndTakeItsCode() {
        PoiCategory category = JSON.parseObject("{id:1,code:'001',name:'政务大厅'}", PoiCategory.class);
        PoiDao dao = DaoFactory.getDao(PoiDao.class);
        // The first save is replaced by the second for the same category, so 旧中心 (id 1) is gone
        // afterwards.
        dao.savePois(category, JSON.parseArray("[{id:1,categoryid:1,name:'旧中心'}]", Poi.class));
        dao.savePois(category, JSON.parseArray("[{id:2,categoryid:1,name:'杭州市民中心',latitude:30.251853,longitude:120.217606},"
                + "{id:3,categoryid:1,name:'流动服务点'}]", Poi.class));

        List<Poi> pois = dao.getPoisByCategory(1);
        assertEquals(Arrays.<Object>asList(2, 3), pluck(pois, "id"));
        // Both POIs carry the category's code 001, though their JSON has none.
        assertEquals(Arrays.<Object>asList("001", "001"), pluck(pois, "code"));
        assertEquals(30.251853, pois.get(0).getLatitude(), 1e-9);
        // A POI saved without a latitude reads back as null, not 0.
        assertNull(pois.get(1).getLatitude());
    }

    @Test
    public void messagesArePagedBySendtimePerUser() {
        List<Message> messages = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            // Sendtime is i * 1000, so m1 is 1000 and m12 is 12000.
            messages.add(JSON.parseObject("{id:'m" + i + "',uid:'u1001',appid:1,content:'消息" + i + "',sendtime:" + i * 1000 + "}", Message.class));
        }
        // Another user's message with the latest sendtime, which must never show up among u1001's.
        messages.add(JSON.parseObject("{id:'x1',uid:'u1002',appid:1,content:'别人的消息',sendtime:99000}", Message.class));
        MessageDao dao = DaoFactory.getDao(MessageDao.class);
        dao.saveMessages(messages);

        // A start of 0 returns the newest first. Otherwise only sendtime strictly below the start
        // counts, so 8000 gives m7 down to m3, and 3000 gives just m2 and m1, fewer than the five
        // asked for.
        assertEquals(Arrays.<Object>asList("m12", "m11", "m10", "m9", "m8"), pluck(dao.getMessages("u1001", 0, 5), "id"));
        assertEquals(Arrays.<Object>asList("m7", "m6", "m5", "m4", "m3"), pluck(dao.getMessages("u1001", 8000, 5), "id"));
        assertEquals(Arrays.<Object>asList("m2", "m1"), pluck(dao.getMessages("u1001", 3000, 5), "id"));
        // A content substring match: "消息1" hits 消息1, 10, 11 and 12, newest first.
        assertEquals(Arrays.<Object>asList("m12", "m11", "m10", "m1"), pluck(dao.searchMessages("u1001", "消息1"), "id"));
    }

    @Test
    public void versionNeedsUpdateWithoutRowAfterExpiryOrWithNewerVersion() {
        DataVersionDao dao = DaoFactory.getDao(DataVersionDao.class);
        // No row at all means an update is needed.
        assertTrue(dao.needsUpdate(CacheType.POI, 1));

        // Written with an expiry of 3600000 ms, so it still counts as fresh right away.
        dao.insertVersion(CacheType.POI, 1, 3, 3600000L); // PoiCacheSaver keys by the Integer category id
        assertFalse(dao.needsUpdate(CacheType.POI, 1));

        dao.insertVersion(CacheType.BANNER, "330100", 3, 0L);
        // An expiry of 0 makes the entry stale at once.
        assertTrue(dao.needsUpdate(CacheType.BANNER, "330100"));

        // Newversion 4 is above currversion 3, and updatetime is set to now, so the newer version
        // alone, not expiry, makes an update needed.
        DataVersion newer = JSON.parseObject("{type:'APP',datakey:'330100',currversion:3,newversion:4,expirytime:3600000}", DataVersion.class);
        newer.setUpdatetime(System.currentTimeMillis());
        dao.insert(newer);
        assertTrue(dao.needsUpdate(CacheType.APP, "330100"));
    }

    @Test
    public void sessionIsStoredEncryptedAndReadsBack() {
        UserDao dao = DaoFactory.getDao(UserDao.class);
        dao.saveSession("token-abc123");

        // Reads the raw stored value under "session". It is non-empty and does not contain the
        // token, while getSession returns the plain token.
        String stored = dao.getStringOrNull("session");
        assertTrue(stored.length() > 0);
        assertFalse(stored.contains("token-abc123"));
        assertEquals("token-abc123", dao.getSession());
    }
}
