/*
 * Computes one set of viewing-condition values when the class loads, from DateFormatter's
 * background luminance, white point and 3×3 matrix, and keeps them in DEFAULT. The white point is
 * first taken through the matrix. An adaptation degree, per-channel gains, a luminance factor fl
 * and a compressed, weighted achromatic response are then derived in that order, each step feeding
 * the next. The public constructor only stores its arguments.
 */
package app.dispatch;

import util.DateFormatter;

public final class ColorAppearanceParams {
    /**
     * The default viewing conditions.
     */
    public static final ColorAppearanceParams DEFAULT;

    static {
        // Adapting luminance, scaled from the background luminance
        final float adaptingLuminance = (float) (DateFormatter.backgroundY() * 63.66197723675813 / 100.0);

        final float[] whitePoint = DateFormatter.WHITE_POINT;
        final float[][] xyzToCat16 = DateFormatter.XYZ_TO_RGB;
        // Each of rW, gW and bW is one matrix row dotted with the white point (X, Y, Z); they
        // serve below both as divisors and as scale factors.
        final float rW = (whitePoint[0] * xyzToCat16[0][0]) + (xyzToCat16[0][1] * whitePoint[1]) +
                (xyzToCat16[0][2] * whitePoint[2]);
        final float gW = (whitePoint[0] * xyzToCat16[1][0]) + (xyzToCat16[1][1] * whitePoint[1]) +
                (xyzToCat16[1][2] * whitePoint[2]);
        final float bW = (whitePoint[0] * xyzToCat16[2][0]) + (xyzToCat16[2][1] * whitePoint[1]) +
                (xyzToCat16[2][2] * whitePoint[2]);

        // f: surround factor
        final float f = 1.0F;
        // c: exponential non-linearity
        final float c = f >= 0.9 ? 0.69F : 0.655F;
        // d: degree of chromatic adaptation, clamped to [0, 1]
        float d = (1.0F - (float) Math.exp((-adaptingLuminance - 42.0F) / 92.0F) * 0.2777778F) * f;
        // The clamp keeps d within [0, 1]; because f is 1 here, d depends only on the adapting
        // luminance.
        if (d > 1.0) {
            d = 1.0F;
        } else if (d < 0.0) {
            d = 0.0F;
        }

        // Each gain blends 100/channel-white with 1 by d: d = 1 gives exactly 100/rW, and d = 0
        // gives 1.
        final float rgbd_r = 100.0F / rW * d + 1.0F - d;
        final float rgbd_g = 100.0F / gW * d + 1.0F - d;
        final float rgbd_b = 100.0F / bW * d + 1.0F - d;

        // Worked case: with adaptingLuminance 0, k is 1, k4 is 1 and k4f is 0, so fl reduces to 0
        // and every later pow term, and with them aw, becomes 0.
        final float k = 1.0F / (5.0F * adaptingLuminance + 1.0F);
        final float k4 = k * k * k * k;
        final float k4f = 1.0F - k4;

        // fl is the luminance adaptation factor
        final float fl = (k4 * adaptingLuminance
                + 0.1F * k4f * k4f * (float) Math.cbrt((double) 5.0F * (double) adaptingLuminance));

        // n: background luminance relative to the white point luminance
        final float n = DateFormatter.backgroundY() / whitePoint[1];

        // z: exponential base nonlinearity
        final float z = 1.48F + (float) Math.sqrt((double) n);

        // nbb, ncb: background induction factors
        final float p1 = (0.725F / (float) Math.pow(n, 0.2D));

        final float drgbFp_r =
                (float) Math.pow(rgbd_r * fl * rW / 100.0, 0.42D);
        final float drgbFp_g =
                (float) Math.pow(rgbd_g * fl * gW / 100.0, 0.42D);
        final float drgbFp_b =
                (float) Math.pow(rgbd_b * fl * bW / 100.0, 0.42D);

        // The compression maps x to 400x/(x+27.13), so x = 27.13 gives 200, and larger inputs
        // approach 400 without reaching it.
        final float drgbFp_ra = 400.0F * drgbFp_r / (drgbFp_r + 27.13F),
                drgbFp_ga = 400.0F * drgbFp_g / (drgbFp_g + 27.13F),
                drgbFp_ba = 400.0F * drgbFp_b / (drgbFp_b + 27.13F);
        final float aw = (p1 * (2.0F * drgbFp_ra + drgbFp_ga + 0.05F * drgbFp_ba));


        // nbb and ncb both receive p1, and discountFactor is c, which is 0.69 because f is 1.0 and
        // passes the f >= 0.9 test.
        DEFAULT = new ColorAppearanceParams(
            n, /* adaptingLuminance */
            aw, /* achromatic */
            p1, /* nbb */
            p1, /* ncb */
            c, /* discountFactor */
            f, /* surroundFactor */
            new float[] {rgbd_r, rgbd_g, rgbd_b}, /* whitePoint */
            fl, /* fl */
            (float) Math.pow(fl, 0.25D), /* flRoot */
            z /* z */);
    }

    public final float adaptingLuminance;
    public final float achromatic;
    public final float nbb;
    public final float ncb;
    public final float discountFactor;
    public final float surroundFactor;
    /**
     * The constructor stores the caller's array reference, so later writes to that array show
     * through this final field.
     */
    public final float[] whitePoint;
    public final float z;
    public final float fl;
    public final float flRoot;

    public ColorAppearanceParams(
            final float adaptingLuminance,
            final float achromatic,
            final float nbb,
            final float ncb,
            final float discountFactor,
            final float surroundFactor,
            final float[] whitePoint,
            final float fl,
            final float flRoot,
            final float z
    ) {
        this.adaptingLuminance = adaptingLuminance;
        this.achromatic = achromatic;
        this.nbb = nbb;
        this.ncb = ncb;
        this.discountFactor = discountFactor;
        this.surroundFactor = surroundFactor;
        this.whitePoint = whitePoint;
        this.fl = fl;
        this.flRoot = flRoot;
        this.z = z;
    }
}
