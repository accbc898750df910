/*
 * Interpolates packed ARGB colours for animations. Each RGB channel is raised to the power 2.2,
 * interpolated by fraction, raised to 1/2.2 and repacked, while alpha is interpolated directly.
 * INSTANCE can be shared because the evaluator keeps no per-call state.
 */
package app.core;

import android.animation.TypeEvaluator;

public class ColorGammaEvaluator implements TypeEvaluator {

    private static final double GAMMA = 2.2;

    public static final ColorGammaEvaluator INSTANCE = new ColorGammaEvaluator();

    public static ColorGammaEvaluator getInstance() {
        return INSTANCE;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        // Colour channels are interpolated in linear space and converted back afterwards
        int startInt = (Integer) startValue;
        float startA = ((startInt >> 24) & 0xff) / 255f;
        float startR = (float) Math.pow(((startInt >> 16) & 0xff) / 255f, GAMMA);
        float startG = (float) Math.pow(((startInt >> 8) & 0xff) / 255f, GAMMA);
        float startB = (float) Math.pow((startInt & 0xff) / 255f, GAMMA);

        int endInt = (Integer) endValue;
        float endR = (float) Math.pow(((endInt >> 16) & 0xff) / 255f, GAMMA);
        float endG = (float) Math.pow(((endInt >> 8) & 0xff) / 255f, GAMMA);
        float endB = (float) Math.pow((endInt & 0xff) / 255f, GAMMA);

        float a = startA + fraction * ((((endInt >> 24) & 0xff) / 255f) - startA);
        // Example: black to white at 0.5 gives a linear value of 0.5, then 0.5^(1/2.2) ≈ 0.730,
        // and times 255 ≈ 186. The midpoint is therefore 0xFFBABABA rather than 0xFF808080.
        float r = (float) Math.pow(startR + fraction * (endR - startR), 1 / GAMMA) * 255f;
        float g = (float) Math.pow(startG + fraction * (endG - startG), 1 / GAMMA) * 255f;
        float b = (float) Math.pow(startB + fraction * (endB - startB), 1 / GAMMA) * 255f;

        return (Math.round(a * 255) << 24) | (Math.round(r) << 16) | (Math.round(g) << 8) | Math.round(b);
    }
}
