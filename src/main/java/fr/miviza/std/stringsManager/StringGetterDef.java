/*
 * Wraps a fixed string as a StringGetter, so callers always get the same text back.
 */
package fr.miviza.std.stringsManager;

import com.cburch.logisim.util.StringGetter;

public class StringGetterDef  implements StringGetter {
    private final String value;

    public StringGetterDef(String value) {
        this.value = value;
    }

    @Override
    public String get() {
        // No lookup or translation happens here; null passed to the constructor comes back as
        // null.
        return this.value;
    }
}
