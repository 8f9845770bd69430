/*
 * Checks two PrintWork rules. Only the PNG export type selects temp-file storage, and page
 * separation reads false whenever either economize-paper flag is on.
 */
package kd.bos.print.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PrintWorkTest {

    @Test
    void settingsOfAPrintWork() {
        PrintWork work = new PrintWork();
        work.setExpType(PrintWork.EXP_TYPE.EXP_PNG.getCode());
        // PNG export selects TEMP_FILE, while "PDF", "xls" and "1" give no storage type.
        assertEquals(FileStorageType.TEMP_FILE, work.getFileStorageType());
        for (String type : new String[] { "PDF", "xls", "1" }) {
            PrintWork other = new PrintWork();
            other.setExpType(type);
            assertNull(other.getFileStorageType(), type);
        }

        work.setPageSeparation(true);
        work.setVerEconomizePaper(true);
        // Setting the vertical economize flag hides the page separation set just before, and
        // clearing the flag brings true back.
        assertFalse(work.isPageSeparation());
        work.setVerEconomizePaper(false);
        assertTrue(work.isPageSeparation());
        work.setHorEconomizePaper(true);
        assertFalse(work.isPageSeparation());
    }
}
