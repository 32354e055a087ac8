/*
 * Wraps one string in a public final field that is set once by the constructor, which accepts null
 * without checking.
 */
package app.model;

public final class LabelHolder {
    public final String value;

    public LabelHolder(String value) {
        this.value = value;
    }
}
