// Stand-in for the phone (see README). Robolectric hosts AndroidLauncher; a thread of its own plays
// Android's GL thread (surface created, changed to 480 x 800, then about 60 frames a second) with a
// GL20 and GL10 that draw no pixels, while the calling thread runs the main looper. It is the touch
// screen, the keys and the display; main() reads their commands from standard input.
package com.pelviza.mergecars;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

import static org.robolectric.Shadows.shadowOf;

public class Phone {
    public static final int W = 480, H = 800;

    public final ActivityController<AndroidLauncher> controller;
    public final AndroidLauncher activity;
    public final MergeCars game;
    private final AndroidGraphics graphics;
    private final View view;
    private final Thread glThread;
    private volatile boolean running = true;
    private volatile long frame;
    private volatile Throwable failure;

    /** Starts the app as the launcher does, brings up its surface and lets the menu slide in. */
    public Phone() {
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        activity = controller.get();
        graphics = (AndroidGraphics) activity.getGraphics();
        graphics.setGL20((GL20) GL);
        view = graphics.getView();
        glThread = new Thread(this::drawFrames, "GLThread");
        glThread.setDaemon(true);
        glThread.start();
        frames(30);
        game = (MergeCars) activity.getApplicationListener();
    }

    private void drawFrames() {
        javax.microedition.khronos.opengles.GL10 gl = (javax.microedition.khronos.opengles.GL10) GL;
        try {
            graphics.onSurfaceCreated(gl, null);
            graphics.onSurfaceChanged(gl, W, H);
            while (running) {
                graphics.onDrawFrame(gl);
                synchronized (this) {
                    frame++;
                    notifyAll();
                }
                Thread.sleep(16);
            }
        } catch (Throwable t) {
            failure = t;
        }
    }

    /** Lets n frames be drawn, running the main looper meanwhile. */
    public void frames(int n) {
        long end = frame + n;
        while (frame < end) {
            if (failure != null) throw new IllegalStateException("the game failed on the GL thread", failure);
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (this) {
                try {
                    wait(5);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void waitSeconds(float seconds) {
        frames(Math.round(seconds * 60));
    }

    /** Runs the task on the GL thread between two frames, where the game's own code runs. */
    public <T> T onGL(Callable<T> task) {
        FutureTask<T> future = new FutureTask<>(task);
        activity.postRunnable(future);
        while (!future.isDone()) frames(1);
        try {
            return future.get();
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException(e.getCause());
        }
    }

    private void touch(int action, float x, float y) {
        long time = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        frames(2);
    }

    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    public void drag(float x1, float y1, float x2, float y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        for (int i = 1; i <= 10; i++) touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
        touch(MotionEvent.ACTION_UP, x2, y2);
    }

    /** Presses and releases a key (a KeyEvent code), holding it for several frames. */
    public void key(int code) {
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        frames(4);
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        frames(2);
    }

    /** What the display shows: the banner, and each visible label and image of the stage. */
    public String screen() {
        return onGL(() -> {
            StringBuilder out = new StringBuilder();
            if (activity.adMob.getParent() != null && activity.adMob.getVisibility() == View.VISIBLE) {
                out.append("banner at the bottom\n");
            }
            show(game.stage.getRoot(), out);
            return out.toString();
        });
    }

    private void show(Group group, StringBuilder out) {
        for (Actor actor : group.getChildren()) {
            if (!actor.isVisible()) continue;
            if (actor instanceof Group) {
                show((Group) actor, out);
                continue;
            }
            if (actor instanceof Label) {
                out.append("label \"").append(((Label) actor).getText()).append('"');
            } else if (actor instanceof Image) {
                out.append("image");
                if (actor.getName() != null) out.append(' ').append(actor.getName());
                if (((Image) actor).getDrawable() instanceof TextureRegionDrawable) {
                    com.badlogic.gdx.graphics.g2d.TextureRegion region = ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion();
                    if (region.getTexture().getTextureData() instanceof FileTextureData) {
                        out.append(' ').append(((FileTextureData) region.getTexture().getTextureData()).getFileHandle().name());
                        out.append('@').append(region.getRegionX()).append(',').append(region.getRegionY());
                    }
                }
            } else {
                continue;
            }
            Vector2 corner = actor.localToStageCoordinates(new Vector2(0, actor.getHeight()));
            // A label's width stays 0 until a layout sizes it: its text's own size is what shows.
            float width = actor instanceof Label ? ((Label) actor).getPrefWidth() : actor.getWidth();
            float height = actor instanceof Label ? ((Label) actor).getPrefHeight() : actor.getHeight();
            out.append(String.format(Locale.ROOT, " at %d,%d size %dx%d", Math.round(corner.x), Math.round(H - corner.y),
                    Math.round(width), Math.round(height)));
            if (!actor.getColor().equals(Color.WHITE)) out.append(" color ").append(actor.getColor());
            out.append('\n');
        }
    }

    /** Finishes the activity, so the game disposes and saves; then the GL thread ends. */
    public void quit() {
        activity.finish();
        controller.pause().stop().destroy();
        running = false;
        try {
            glThread.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The GPU: ids for glGen* and glCreate*, compile and link status 1, a GL ES 2.0 version; no pixels. */
    static final Object GL = Proxy.newProxyInstance(Phone.class.getClassLoader(),
            new Class<?>[] {GL20.class, javax.microedition.khronos.opengles.GL10.class}, new java.lang.reflect.InvocationHandler() {
                final AtomicInteger ids = new AtomicInteger();

                @Override
                public Object invoke(Object proxy, java.lang.reflect.Method method, Object[] args) {
                    String name = method.getName();
                    // Every glGetString query gets this same string whatever its name argument,
                    // whereas OpenGL ES answers vendor, renderer, version and extensions
                    // separately.
                    if (name.equals("glGetString")) return "OpenGL ES 2.0";
                    if (name.startsWith("glGen") || name.startsWith("glCreate")) {
                        if (args != null && args.length == 2 && args[1] instanceof IntBuffer) {
                            IntBuffer buffer = (IntBuffer) args[1];
                            for (int i = 0; i < (Integer) args[0]; i++) buffer.put(buffer.position() + i, ids.incrementAndGet());
                            return null;
                        }
                        if (method.getReturnType() == int.class) return ids.incrementAndGet();
                    }
                    // Compile and link status always read 1 and every other parameter, including
                    // log length, reads 0, so no shader or program fails here, unlike real GL,
                    // which reports the driver's result.
                    if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
                        int pname = (Integer) args[1];
                        ((IntBuffer) args[2]).put(((IntBuffer) args[2]).position(),
                                pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
                        return null;
                    }
                    if (name.equals("equals")) return proxy == args[0];
                    if (name.equals("hashCode")) return System.identityHashCode(proxy);
                    if (name.equals("toString")) return "GL";
                    // Every other call draws or changes nothing and answers false, 0, 0f, 0L or
                    // null by return type, where real GL would report its actual state.
                    Class<?> type = method.getReturnType();
                    if (type == boolean.class) return false;
                    if (type == int.class) return 0;
                    if (type == float.class) return 0f;
                    if (type == long.class) return 0L;
                    return null;
                }
            });

    /** Starts the game on the phone and plays the commands read from standard input. */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Session.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        @Test
        public void play() throws Exception {
            Phone phone = new Phone();
            System.out.println("ready: tap X Y | drag X1 Y1 X2 Y2 | key back | key v | wait S | screen | quit");
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            for (String line; (line = in.readLine()) != null; ) {
                String[] w = line.trim().split("\\s+");
                switch (w[0]) {
                    case "tap": phone.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
                    case "drag": phone.drag(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]), Float.parseFloat(w[4])); break;
                    case "key": phone.key(w[1].equals("back") ? KeyEvent.KEYCODE_BACK : KeyEvent.KEYCODE_A + w[1].charAt(0) - 'a'); break;
                    case "wait": phone.waitSeconds(Float.parseFloat(w[1])); break;
                    case "screen": System.out.print(phone.screen()); break;
                    case "quit": phone.quit(); return;
                    case "": break;
                    default: System.out.println("unknown command: " + line);
                }
                System.out.println("ok " + line.trim());
            }
            phone.quit();
        }
    }
}
