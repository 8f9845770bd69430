/*
 * Tests MetadataUtil.getMetadata against rows in T_SVC_PRINTMETA and its locale table
 * T_SVC_PRINTMETA_L on the basedata route. store writes template 9 with an FVERSION column and
 * four locale rows: en_US, ja_JP, a blank zh_TW, and one for template 8. clean empties both tables
 * before each test, so each test sees only its own rows.
 */
package kd.bos.print.api.metedata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.sql.Types;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlParameter;
import kd.bos.print.api.metedata.control.Text;

/**
 * Reading a stored template with its locale rows.
 */
class StoredTemplateTest {

    static final String DATA = "{\"id\":\"9\",\"type\":\"PrintMetadata\",\"oriLang\":\"zh_CN\",\"version\":\"2.0\","
            + "\"paper\":{\"id\":\"p\",\"type\":\"Paper\",\"key\":\"k\"},"
            + "\"pages\":[[{\"id\":\"t1\",\"type\":\"Text\",\"showText\":{\"zh_CN\":\"甲\"}}]]}";

    /**
     * Binds each value as a VARCHAR parameter named p0, p1 and so on. With no values the statement
     * runs without parameters.
     */
    static void execute(String sql, Object... values) {
        SqlParameter[] params = new SqlParameter[values.length];
        for (int i = 0; i < values.length; i++) {
            params[i] = new SqlParameter("p" + i, Types.VARCHAR, values[i]);
        }
        DB.execute(DBRoute.basedata, sql, params);
    }

    static void store(String data, String version) {
        execute("insert into T_SVC_PRINTMETA (FID, FDATA, FVERSION) values ('9', ?, ?)", data, version);
        execute("insert into T_SVC_PRINTMETA_L (FPKID, FID, FLOCALEID, FDATA) values ('a', '9', 'en_US', ?)", "{\"t1.showText\":\"A\"}");
        execute("insert into T_SVC_PRINTMETA_L (FPKID, FID, FLOCALEID, FDATA) values ('b', '9', 'ja_JP', ?)", "{\"t1.showText\":\"カ\"}");
        // Blank FDATA; readsATemplateWithEveryLanguage shows that such a row adds no zh_TW text.
        execute("insert into T_SVC_PRINTMETA_L (FPKID, FID, FLOCALEID, FDATA) values ('c', '9', 'zh_TW', '')");
        // This row belongs to FID 8, so its text "B" must not appear in template 9.
        execute("insert into T_SVC_PRINTMETA_L (FPKID, FID, FLOCALEID, FDATA) values ('d', '8', 'en_US', ?)", "{\"t1.showText\":\"B\"}");
    }

    @BeforeEach
    void clean() {
        execute("delete from T_SVC_PRINTMETA");
        execute("delete from T_SVC_PRINTMETA_L");
    }

    static Text text(PrintMetadata metadata) {
        return (Text) metadata.getPages().get(0).get(0);
    }

    @Test
    void readsATemplateWithEveryLanguage() {
        store(DATA, "2.1");
        // The FVERSION column 2.1 is greater than the data's 2.0, so it wins. With 1.9, the next
        // test keeps 2.0.
        PrintMetadata metadata = MetadataUtil.getMetadata("9");
        assertEquals("2.1", metadata.getVersion());
        assertEquals("甲", text(metadata).getShowText().get("zh_CN"));
        assertEquals("A", text(metadata).getShowText().get("en_US"));
        assertEquals("カ", text(metadata).getShowText().get("ja_JP"));
        assertFalse(text(metadata).getShowText().containsKey("zh_TW"));
    }

    @Test
    void keepsTheDataVersionUnlessTheRowsIsGreater() {
        store(DATA, "1.9");
        assertEquals("2.0", MetadataUtil.getMetadata("9").getVersion());
    }

    @Test
    void readsOneLanguage() {
        // A null FVERSION keeps the data's 2.0. The one-language overload loads only the en_US
        // row, so no ja_JP text appears.
        store(DATA, null);
        PrintMetadata metadata = MetadataUtil.getMetadata("9", "en_US");
        assertEquals("2.0", metadata.getVersion());
        assertEquals("A", text(metadata).getShowText().get("en_US"));
        assertFalse(text(metadata).getShowText().containsKey("ja_JP"));
    }

    @Test
    void blankDataGivesNoTemplate() {
        // Blank FDATA makes both overloads return null, even though the locale rows exist.
        store("", "2.1");
        assertNull(MetadataUtil.getMetadata("9"));
        assertNull(MetadataUtil.getMetadata("9", "en_US"));
    }
}
