/*
 * A full-size overlay that keeps a list of running explosions and redraws them on each animation
 * frame. explode snapshots a view, samples an 8 by 8 grid of its pixels into particles, and runs
 * an 800 ms animator. The animator moves each particle outward, shrinks it and fades it out, then
 * drops that explosion. attach2Window adds the overlay above the activity content.
 */
package com.cyrolia.lib_model.util.explosionfield;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 点赞时的"爆炸"粒子效果：覆盖在 Activity 内容之上的透明层，
 * explode(view) 取 view 的像素颜色生成粒子，从 view 中心向外飞散并淡出，不改变 view 本身。
 */
public class ExplosionField extends View {
    private static final long DURATION = 800;
    private static final int GRID = 8; // 每边取色格数

    private final List<Explosion> explosions = new ArrayList<>();
    /**
     * Buffer for the overlay's own screen position, refilled on each explode call.
     */
    private final int[] location = new int[2];
    private final Random random = new Random();

    public ExplosionField(Context context) {
        super(context);
    }

    /** 在 Activity 的内容区上方加一层 ExplosionField */
    public static ExplosionField attach2Window(Activity activity) {
        ViewGroup root = activity.findViewById(android.R.id.content);
        ExplosionField field = new ExplosionField(activity);
        root.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return field;
    }

    public void explode(View view) {
        // createBitmap rejects a zero width or height, so a view that has not been laid out is
        // skipped.
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) return;
        getLocationOnScreen(location);
        int[] viewLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        // Screen coordinates become overlay coordinates. A view at screen (100, 300) under an
        // overlay at (0, 80) starts at (100, 220).
        float left = viewLocation[0] - location[0];
        float top = viewLocation[1] - location[1];

        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        final Explosion explosion = new Explosion(bitmap, left, top);
        // The bitmap can be recycled at once, because the Explosion constructor has already read
        // every pixel colour it needs.
        bitmap.recycle();
        explosions.add(explosion);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION);
        animator.setInterpolator(new AccelerateInterpolator(0.6f));
        animator.addUpdateListener(a -> {
            explosion.progress = (float) a.getAnimatedValue();
            invalidate();
        });
        // The end listener removes this exact explosion, so overlapping explosions finish
        // independently.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                explosions.remove(explosion);
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Explosion e : explosions) e.draw(canvas);
    }

    private static class Particle {
        float x, y, dx, dy, radius;
        int color;
    }

    private class Explosion {
        final List<Particle> particles = new ArrayList<>();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float progress;

        Explosion(Bitmap bitmap, float left, float top) {
            float cx = left + bitmap.getWidth() / 2f;
            float cy = top + bitmap.getHeight() / 2f;
            float spread = Math.max(bitmap.getWidth(), bitmap.getHeight()) * 1.5f;
            for (int i = 0; i < GRID; i++) {
                for (int j = 0; j < GRID; j++) {
                    // Samples the centre of each grid cell. For a 64px-wide view, column 0 reads
                    // x=4 and column 7 reads x=60.
                    int px = (int) ((i + 0.5f) * bitmap.getWidth() / GRID);
                    int py = (int) ((j + 0.5f) * bitmap.getHeight() / GRID);
                    int color = bitmap.getPixel(px, py);
                    if ((color >>> 24) == 0) continue; // 透明处不生成粒子
                    Particle p = new Particle();
                    p.x = left + px;
                    p.y = top + py;
                    // Each particle flies outward along the line from the view centre through its
                    // own pixel, turned by up to half a radian either way. It travels 30% to 100%
                    // of 1.5 times the view's larger side.
                    double angle = Math.atan2(p.y - cy, p.x - cx) + (random.nextFloat() - 0.5f);
                    float distance = spread * (0.3f + random.nextFloat() * 0.7f);
                    p.dx = (float) Math.cos(angle) * distance;
                    p.dy = (float) Math.sin(angle) * distance;
                    p.radius = 2f + random.nextFloat() * 4f;
                    p.color = color;
                    particles.add(p);
                }
            }
        }

        void draw(Canvas canvas) {
            // At progress 0.5, alpha is 127 and each radius is three quarters of its start. A
            // pixel's own alpha caps the fade, so translucent pixels stay translucent.
            int alpha = (int) (255 * (1f - progress));
            for (Particle p : particles) {
                paint.setColor(p.color);
                paint.setAlpha(Math.min(alpha, p.color >>> 24));
                canvas.drawCircle(p.x + p.dx * progress, p.y + p.dy * progress, p.radius * (1f - progress / 2), paint);
            }
        }
    }
}
