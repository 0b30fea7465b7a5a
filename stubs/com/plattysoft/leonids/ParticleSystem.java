/*
 * Stand-in for the Leonids particle library (not to be had here), with the members ChatView calls.
 * Each particle shows the drawable over the emitter, moves it at a speed and angle within the
 * ranges, fades it out, then removes it from the parent view.
 */
package com.plattysoft.leonids;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import java.util.Random;

public class ParticleSystem {
    private final ViewGroup parent;
    private final int maxParticles;
    private final Drawable drawable;
    private final long timeToLive;
    private final Random random = new Random();
    private float minScale = 1;
    private float maxScale = 1;
    private float minSpeed;
    private float maxSpeed;
    private int minAngle;
    private int maxAngle;
    private long fadeOutDuration;
    private Interpolator fadeOutInterpolator;

    public ParticleSystem(ViewGroup parentView, int maxParticles, Drawable drawable, long timeToLive) {
        this.parent = parentView;
        this.maxParticles = maxParticles;
        this.drawable = drawable;
        this.timeToLive = timeToLive;
    }

    public ParticleSystem setScaleRange(float minScale, float maxScale) {
        this.minScale = minScale;
        this.maxScale = maxScale;
        return this;
    }

    /** Speed in pixels per millisecond, angles in degrees (0 is to the right, 270 is up). */
    public ParticleSystem setSpeedModuleAndAngleRange(float speedMin, float speedMax, int minAngle, int maxAngle) {
        this.minSpeed = speedMin;
        this.maxSpeed = speedMax;
        this.minAngle = minAngle;
        this.maxAngle = maxAngle;
        return this;
    }

    /**
     * Unlike Leonids, which fades a particle only over the given last milliseconds of its life,
     * this stub fades alpha over the whole animation, lasting the greater of milliseconds and
     * timeToLive, and applies the interpolator to the movement as well.
     */
    public ParticleSystem setFadeOut(long milliseconds, Interpolator interpolator) {
        this.fadeOutDuration = milliseconds;
        this.fadeOutInterpolator = interpolator;
        return this;
    }

    public void oneShot(View emitter, int numParticles) {
        int[] parentLocation = new int[2];
        int[] emitterLocation = new int[2];
        parent.getLocationInWindow(parentLocation);
        emitter.getLocationInWindow(emitterLocation);
        for (int i = 0; i < Math.min(numParticles, maxParticles); i++) {
            final ImageView particle = new ImageView(parent.getContext());
            particle.setImageDrawable(drawable);
            float scale = minScale + random.nextFloat() * (maxScale - minScale);
            particle.setScaleX(scale);
            particle.setScaleY(scale);
            particle.setX(emitterLocation[0] - parentLocation[0]);
            particle.setY(emitterLocation[1] - parentLocation[1]);
            parent.addView(particle, new ViewGroup.LayoutParams(emitter.getWidth(), emitter.getHeight()));

            double angle = Math.toRadians(minAngle + random.nextInt(maxAngle - minAngle + 1));
            float distance = (minSpeed + random.nextFloat() * (maxSpeed - minSpeed)) * timeToLive;
            particle.animate()
                    .translationXBy((float) (Math.cos(angle) * distance))
                    .translationYBy((float) (Math.sin(angle) * distance))
                    .alpha(0)
                    .setDuration(Math.max(fadeOutDuration, timeToLive))
                    .setInterpolator(fadeOutInterpolator)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            parent.removeView(particle);
                        }
                    });
        }
    }
}
