/*
 * Tests check that AbstractI18N turns an English message into a bundle key and looks that key up
 * in a resource bundle. The found pattern, or the English text when the bundle lacks the key, is
 * then filled with {n} arguments. Its log and error helpers hand the key, not translated text, to
 * the java.util.logging logger named after the class given to the constructor.
 */
package com.ixravio.icommand;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;
import java.util.ListResourceBundle;
import java.util.ResourceBundle;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

class AbstractI18NTest {

    /**
     * The English text is both the fallback message and the source from which toKey derives the
     * bundle key.
     */
    private static final String INCOMPATIBLE = "Incompatible class types: {0} and {1}";

    @Test
    void translatesThroughTheBundleAndFallsBackToEnglish() {
        AbstractI18N i18n = new AbstractI18N(ContextData.class);
        // The component bundle for ContextData maps this key back to the same English text, so
        // translating through it changes only the arguments.
        assertEquals(INCOMPATIBLE, i18n.componentI18NBundle.getString(AbstractI18N.toKey(INCOMPATIBLE)));
        assertEquals("Incompatible class types: A and B", i18n.I18N(INCOMPATIBLE, "A", "B"));

        // The single entry is keyed by what toKey makes of "Saved: #{0}"; placeholders survive
        // escaping unchanged.
        ResourceBundle german = new ListResourceBundle() {
            @Override protected Object[][] getContents() {
                return new Object[][] {{"Saved_C_-_N{0}", "Gespeichert: Nr. {0}"}};
            }
        };
        assertEquals("Gespeichert: Nr. 3", AbstractI18N.I18N("Saved: #{0}", german, 3));
        // "{0} rows" has no entry in this bundle, so the English pattern is used and still
        // formatted: 3 gives "3 rows".
        assertEquals("3 rows", AbstractI18N.I18N("{0} rows", german, 3));
        assertEquals("Not translated", AbstractI18N.I18N("Not translated", german));
    }

    @Test
    void toKeyEscapesEachMarkAndDoublesUnderscores() {
        // Traced: the space becomes "_-", the colon "_C" and '#' "_N", while letters and digits
        // pass through.
        assertEquals("Save_-file_C_-_N1", AbstractI18N.toKey("Save file: #1"));
        // A literal underscore is doubled, which keeps it apart from the underscore that starts
        // each escape; '!' becomes "_X" and '=' "_Q".
        assertEquals("a__b_Xc_Qd", AbstractI18N.toKey("a_b!c=d"));
        // Only the underscore is escaped here; the '-' after it stays as is.
        assertEquals("a__-", AbstractI18N.toKey("a_-"));
    }

    @Test
    void logAndErrorReportTheKeyThroughTheClassLoggers() {
        List<LogRecord> records = new ArrayList<>();
        // AbstractI18N is built with this test class below, so it logs through the logger of the
        // same name, where the capturing handler is attached.
        Logger logger = Logger.getLogger(AbstractI18NTest.class.getName());
        Handler handler = new Handler() {
            @Override public void publish(LogRecord record) { records.add(record); }
            @Override public void flush() { }
            @Override public void close() { }
        };
        logger.addHandler(handler);
        // Without this the records would also reach the root handlers; the finally block restores
        // both settings because loggers are shared across the JVM.
        logger.setUseParentHandlers(false);
        try {
            AbstractI18N i18n = new AbstractI18N(AbstractI18NTest.class);
            RuntimeException failure = new RuntimeException("boom");
            i18n.logI18N("Saved: #{0}", 3);
            i18n.errorI18N("Lost: #{0}", 4);
            i18n.errorI18N("Failed!", failure, 5);

            // One record per call: logI18N logs at INFO and errorI18N at SEVERE.
            assertEquals(3, records.size());
            assertEquals(Level.INFO, records.get(0).getLevel());
            // The record carries the key with its placeholder intact and the arguments as separate
            // parameters, so formatting is left to the log formatter.
            assertEquals("Saved_C_-_N{0}", records.get(0).getMessage());
            assertArrayEquals(new Object[] {3}, records.get(0).getParameters());
            assertEquals(Level.SEVERE, records.get(1).getLevel());
            assertEquals("Lost_C_-_N{0}", records.get(1).getMessage());
            assertEquals("Failed_X", records.get(2).getMessage());
            // The overload taking a throwable attaches that same exception to the record.
            assertSame(failure, records.get(2).getThrown());
        } finally {
            logger.removeHandler(handler);
            logger.setUseParentHandlers(true);
        }
    }
}
