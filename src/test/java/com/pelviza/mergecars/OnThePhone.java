package com.pelviza.mergecars;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.math.Vector2;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Random;
import java.util.concurrent.Callable;

/** Plays the game on the phone as a user does, with touches given in screen pixels. */
@RunWith(RobolectricTestRunner.class)
public abstract class OnThePhone {
    Phone phone;
    MergeCars game;

    void start() {
        phone = new Phone();
        game = phone.game;
    }

    /** Starts the app and taps PLAY. Math.random is seeded so that no free car comes for 40000 draws. */
    void play() throws Exception {
        start();
        Field random = Class.forName("java.lang.Math$RandomNumberGeneratorHolder").getDeclaredField("randomNumberGenerator");
        random.setAccessible(true);
        ((Random) random.get(null)).setSeed(3251);
        tap(game.stage.getRoot().findActor("bMenu0"));
    }

    void restart() {
        phone.quit();
        start();
    }

    @After
    public void quit() {
        if (phone != null) phone.quit();
    }

    <T> T gl(Callable<T> task) {
        return phone.onGL(task);
    }

    void tap(Actor actor) {
        Vector2 centre = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        phone.tap(centre.x, Phone.H - centre.y);
    }

    float x(int place) {
        GameObject obj = game.masPlace.get(place);
        return obj.x + obj.width / 2;
    }

    float y(int place) {
        GameObject obj = game.masPlace.get(place);
        return Phone.H - obj.y - obj.height / 2;
    }

    void drag(int from, int to) {
        phone.drag(x(from), y(from), x(to), y(to));
    }

    /** Drops the car of the place above the middle of the screen, off the grid. */
    void race(int place) {
        phone.drag(x(place), y(place), 240, 150);
    }

    GameObject car(int place) {
        int i = game.GetCar(place);
        return i < 0 ? null : game.masCar.get(i);
    }

    /** Taps the close button of the splash in front. */
    void closeSplash() {
        tap((game.grpSplash2.hasChildren() ? game.grpSplash2 : game.grpSplash).getChildren().peek());
    }
}
