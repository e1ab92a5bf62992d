/*
 * Pairs a d5.b_2 value, first passed to h5.l_2.i, with an int version.
 */
package app.api.call;

public final class FeatureHolder {
    public final d5.b_2 feature;
    public final int version;

    public FeatureHolder(d5.b_2 obj, int version) {
        h5.l_2.i(obj);
        this.feature = obj;
        this.version = version;
    }
}
