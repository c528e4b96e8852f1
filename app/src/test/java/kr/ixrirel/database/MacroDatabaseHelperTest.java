/*
 * Tests the macro database helper against the application's database: storing presets and user
 * macros with their filter items, listing, lookup by id and name, deletion and the ten-row listing
 * limit. Two tests build a database by hand at an older schema version, first opening the helper
 * over a version 5 file, then calling onUpgrade with single version pairs to see that each step
 * changes only its own rows.
 */
package kr.ixrirel.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.ixrirel.raltarix.R;

/** The macro storage the camera's filter macros live in. */
@RunWith(RobolectricTestRunner.class)
public class MacroDatabaseHelperTest {
    /**
     * The helper is built over this context, so it uses the same database file the hand-built old
     * databases write.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private static List<String> names(List<MacroTableBean> macros) {
        List<String> names = new ArrayList<String>();
        for (MacroTableBean macro : macros) {
            names.add(macro.getMacroName());
        }
        return names;
    }

    @Test
    public void storesListsFindsAndDeletesMacros() {
        MacroDatabaseHelper helper = new MacroDatabaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        helper.insertPresetMacro("Preset", db);
        // The returned index is the macro's own, the key its items are stored under and what
        // getMacroIdByName later gives back.
        int presetIdx = helper.insertMacroItemByName("Preset", "HD", 7, 33, 0, db);
        helper.insertMacroItemByName("Preset", "WHITEBALANCE", 5, 100, 0xffdabebb, db);
        helper.insertMacro("Mine 1", db);
        helper.insertMacro("Mine 2", db);

        // Newest first: the two user macros inserted last lead, the preset comes last.
        assertEquals(List.of("Mine 2", "Mine 1", "Preset"), names(helper.getAllMacros()));
        List<MacroItem> items = helper.getMacroItems(presetIdx);
        assertEquals(2, items.size());
        // 0xffdabebb is a negative int and must come back unchanged, as must the percentage.
        assertEquals(0xffdabebb, items.get(1).getFilterColor());
        assertEquals(100, items.get(1).getFilterPercentage());

        MacroTableBean mine = helper.getMacroByName("Mine 1");
        // getMacroById takes the index as a string; an unknown one, like an unknown name, gives
        // null.
        assertEquals("Mine 1", helper.getMacroById(String.valueOf(mine.getMacroIdx())).getMacroName());
        assertNull(helper.getMacroById("999"));
        assertNull(helper.getMacroByName("None"));
        assertEquals(presetIdx, helper.getMacroIdByName("Preset", db));
        // Type 1 marks a preset and 0 a user macro; countUserMacros counts only the two of type 0.
        assertEquals(1, helper.getMacroType(presetIdx));
        assertEquals(0, helper.getMacroType(mine.getMacroIdx()));
        assertEquals(2, helper.countUserMacros());

        helper.deleteMacro(String.valueOf(presetIdx), db);
        assertFalse(helper.macroExists("Preset", db));
        // Deleting a macro takes its items with it.
        assertTrue(helper.getMacroItems(presetIdx).isEmpty());

        // At most ten come back, and then user macros crowd the presets out.
        helper.insertPresetMacro("Preset", db);
        // With Mine 1, Mine 2 and these nine there are eleven user macros plus the preset, twelve
        // rows.
        for (int i = 3; i <= 11; i++) {
            helper.insertMacro("Mine " + i, db);
        }
        List<String> listed = names(helper.getAllMacros());
        // Only ten come back, newest first, so Mine 11 leads and the preset falls off the end.
        assertEquals(10, listed.size());
        assertEquals("Mine 11", listed.get(0));
        assertFalse(listed.contains("Preset"));
    }

    /** A database as version 5 left it: the three yellow presets and a user macro. */
    private SQLiteDatabase oldDatabase(int version, boolean withType) {
        // Same file name as the helper's database, so the helper opens this file and sees its
        // version.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("RaltaRixDB.sqlite"), null);
        // withType false gives a table with no macro_type column, as the version 1 database in the
        // step test needs.
        db.execSQL("CREATE TABLE MacroTable (macro_idx INTEGER PRIMARY KEY, macro_name VARCHAR"
                + (withType ? ", macro_type INTEGER DEFAULT 0)" : ")"));
        db.execSQL("CREATE TABLE MacroItemTable (macro_idx INTEGER, filter_name VARCHAR, filter_type INTEGER,"
                + " filter_percentage INTEGER, filter_color INTERGER)");
        for (int name : new int[]{R.string.sc_filter_name_l_yellow, R.string.sc_filter_name_m_yellow, R.string.sc_filter_name_h_yellow}) {
            db.execSQL("INSERT INTO MacroTable (macro_name) VALUES (?)", new Object[]{context.getString(name)});
            // last_insert_rowid ties each item to the macro just inserted: rows 1 to 3 are the
            // yellow presets, row 4 is Mine.
            db.execSQL("INSERT INTO MacroItemTable VALUES (last_insert_rowid(), 'HD', 7, 33, 0)");
        }
        db.execSQL("INSERT INTO MacroTable (macro_name) VALUES ('Mine')");
        db.execSQL("INSERT INTO MacroItemTable VALUES (last_insert_rowid(), 'SHARPEN', 4, 10, 0)");
        // The version is kept in the file's header, where the helper reads it to decide which
        // upgrade to run.
        db.setVersion(version);
        return db;
    }

    @Test
    public void upgradeFromFiveReplacesTheYellowPresetsWithThePlacePresets() {
        // Closed before the helper opens the file, so the upgrade from 5 runs on the helper's
        // first access.
        oldDatabase(5, true).close();
        MacroDatabaseHelper helper = new MacroDatabaseHelper(context);
        List<String> listed = names(helper.getAllMacros());
        // Mine, the only user macro, is listed before the five place presets that replace the
        // yellow ones.
        assertEquals(List.of("Mine", context.getString(R.string.sc_filter_name_place_a),
                context.getString(R.string.sc_filter_name_place_b), context.getString(R.string.sc_filter_name_place_c),
                context.getString(R.string.sc_filter_name_place_d), context.getString(R.string.sc_filter_name_place_e)), listed);
        // Mine keeps row 4 and its single SHARPEN item through the upgrade.
        assertEquals(1, helper.getMacroItems(4).size());
        assertTrue("the yellow presets' items go with them", helper.getMacroItems(1).isEmpty());
        // Each place preset comes with eight filter items.
        assertEquals(8, helper.getMacroItems(helper.getMacroByName(listed.get(1)).getMacroIdx()).size());
    }

    @Test
    public void eachUpgradeStepChangesOnlyWhatItsPairNames() {
        MacroDatabaseHelper helper = new MacroDatabaseHelper(context);
        // 1 -> 2: the type column is added and the presets are stored.
        SQLiteDatabase db = oldDatabase(1, false);
        // Calling onUpgrade directly with one pair runs that step alone on the hand-built
        // database.
        helper.onUpgrade(db, 1, 2);
        assertTrue(helper.hasColumn(db, "MacroTable", "macro_type"));
        assertTrue(helper.macroExists(context.getString(R.string.sc_filter_name_place_a), db));
        db.close();
        // Removes the file so the next hand-built database starts with no tables.
        context.deleteDatabase("RaltaRixDB.sqlite");

        // 3 -> 4: with the yellow presets there, no presets are added; HD and SHARPEN change in every macro.
        db = oldDatabase(3, true);
        helper.onUpgrade(db, 3, 4);
        assertFalse(helper.macroExists(context.getString(R.string.sc_filter_name_place_a), db));
        // Yellow preset 1's HD item goes from 33 to 90, and Mine's SHARPEN item from 10 to 0.
        assertEquals(90, helper.getMacroItems(1).get(0).getFilterPercentage());
        assertEquals(0, helper.getMacroItems(4).get(0).getFilterPercentage());

        // A pair with no step of its own (2 -> 6) changes no rows.
        helper.onUpgrade(db, 2, 6);
        // The yellow presets remain and no place preset arrives, so neither the 1 to 2 nor the 4
        // to 5 step ran.
        assertTrue(helper.macroExists(context.getString(R.string.sc_filter_name_l_yellow), db));
        assertFalse(helper.macroExists(context.getString(R.string.sc_filter_name_place_a), db));
        db.close();
    }
}
