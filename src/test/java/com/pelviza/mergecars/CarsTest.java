/*
 * Plays the merge field through touches. play() seeds Math.random and taps PLAY, drag and race
 * move a car from a place's centre to another place or off the grid, and gl() reads and writes
 * fields on the GL thread between frames. The tests cover moving, merging and unlocking places,
 * racing and lap income, hit tests, the free-car spawn and the money label.
 */
package com.pelviza.mergecars;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class CarsTest extends OnThePhone {
    @Test
    public void aCarDraggedOntoAnEmptyPlaceMovesThere() throws Exception {
        play();
        GameObject car = car(0);
        drag(0, 2);
        assertSame(car, car(2));
        assertNull(car(0));
        assertFalse(game.masPlace.get(0).hasCar);
        assertTrue(game.masPlace.get(2).hasCar);
    }

    @Test
    public void twoCarsOfATypeMergeIntoANewTypeThatOpensAPlace() throws Exception {
        play();
        drag(0, 1);
        assertEquals(1, game.masCar.size);
        assertEquals(1, car(1).type);
        assertEquals(3, game.idOpen);
        assertTrue(phone.screen().contains("NEW CAR WAS CREATED!"));
        closeSplash();
        // The fourth place opens only once the splash is closed, and its count is then saved under
        // "place".
        assertEquals(4, game.numPlace);
        assertTrue(game.masPlace.get(3).img.isVisible());
        assertEquals(4, game.prefs.getInteger("place"));
        assertTrue(game.actorFinger.isVisible());
    }

    @Test
    public void aKnownTypeUnlocksNothingAndPlacesStopAtFifteen() throws Exception {
        play();
        gl(() -> game.numPlace = 15);
        drag(0, 1);
        closeSplash();
        assertEquals(15, game.numPlace);
        // Two new type-0 cars merge into type 1 again; since that type is already known, idOpen
        // stays 3 and no splash opens.
        addCars(0, 0);
        drag(0, 2);
        assertEquals(1, car(2).type);
        assertEquals(3, game.idOpen);
        assertFalse(game.grpSplash.hasChildren());
    }

    @Test
    public void aCarGoesBackFromAnotherTypeARacingCarOrNoPlace() throws Exception {
        play();
        addCars(1);
        GameObject car = car(0);
        // Place 2 now holds the added type-1 car, so this drop meets another type and the car goes
        // back home.
        drag(0, 2);
        race(1);
        drag(0, 1);
        phone.drag(x(0), y(0), x(0), 760);
        assertEquals(3, game.masCar.size);
        assertSame(car, car(0));
        assertEquals(0, car.type);
        assertEquals(1, car(2).type);
        assertEquals(x(0), car.x, 0.01f);
        assertEquals(Phone.H - y(0), car.y, 0.01f);
    }

    @Test
    public void aCarDroppedAboveTheGridRacesAndEarnsEachLap() throws Exception {
        play();
        race(0);
        GameObject car = car(0);
        assertTrue(car.move);
        assertTrue(game.masPlace.get(0).arrow.isVisible());
        assertEquals("1 $/lap", game.lblMoneySec.getText().toString());
        // A lap takes frame time, so this polls one second at a time, for at most 30 seconds,
        // until the first payment arrives.
        for (int i = 0; i < 30 && game.money == 0; i++) phone.waitSeconds(1);
        assertEquals(1, game.money);
        assertTrue(car.move);
    }

    @Test
    public void aLapPaysTwoToTheTypeOncePerPassAndTheLabelSumsTheRacers() throws Exception {
        play();
        addCars(3);
        race(0);
        race(2);
        // A racer earns 2 to the power of its type per lap: 1 for type 0 plus 8 for type 3 gives
        // 9.
        assertEquals("9 $/lap", game.lblMoneySec.getText().toString());
        GameObject car = car(2);
        gl(() -> {
            game.money = 0;
            car.x = game.xStart; // as if it came round to the start line
            car.y = game.yStart;
            car.start = false;
            return null;
        });
        // With start cleared at the start point, ten frames count one pass, so money goes from 0
        // to 8 and not to 16.
        phone.frames(10);
        assertEquals(8, game.money);
    }

    @Test
    public void objectsHitOnlyWhereTheyOverlap() {
        GameObject wide = new GameObject();
        wide.x = 15;
        wide.width = wide.height = 40;
        GameObject narrow = new GameObject();
        narrow.width = narrow.height = 10;
        Image actor = new Image();
        actor.setSize(10, 10);
        // wide spans x 15 to 55 and the 10 by 10 shapes span x 0 to 10, so nothing overlaps; moved
        // to x 12, they reach 22 and cross 15.
        assertFalse(wide.hitTestActor(actor));
        assertFalse(narrow.hitTestObject(wide));
        actor.setX(12);
        narrow.x = 12;
        assertTrue(wide.hitTestActor(actor));
        assertTrue(narrow.hitTestObject(wide));
    }

    @Test
    public void tappingTheHomeOfARacingCarParksIt() throws Exception {
        play();
        race(0);
        GameObject car = car(0);
        phone.tap(x(0), y(0));
        assertFalse(car.move);
        assertFalse(game.masPlace.get(0).arrow.isVisible());
        assertEquals(x(0), car.x, 0.01f);
        assertEquals("", game.lblMoneySec.getText().toString());
    }

    @Test
    public void mergingTwoTopCarsKeepsBoth() throws Exception {
        play();
        gl(() -> car(0).type = car(1).type = game.maxCars - 1);
        drag(0, 1);
        assertEquals(2, game.masCar.size);
        assertTrue(phone.screen().contains("YOU HAVE A TOP CAR!"));
    }

    @Test
    public void aFreeCarComesOnAFreePlaceNeverBelowTypeZero() throws Exception {
        play();
        // Places 0 and 1 hold the starting cars, so 2 is the free one; five to nine types below
        // idOpen 3 would be negative, so type 0 is given.
        GameObject car = gl(this::freeCar);
        assertEquals(0, car.type);
        assertEquals(2, car.place);
        assertFalse(car.move);
    }

    @Test
    public void aFreeCarIsFiveToNineTypesBelowIdOpen() throws Exception {
        play();
        gl(() -> {
            for (GameObject place : game.masPlace) place.img.setVisible(true);
            game.idOpen = 12;
            // All 15 places are shown and 2 already hold cars, so 13 spawns fill the rest; with
            // idOpen 12, each type lies in 12-9 to 12-5, that is 3 to 7.
            for (int i = 0; i < 13; i++) {
                int type = freeCar().type;
                assertTrue("type " + type, type >= 3 && type <= 7);
            }
            return null;
        });
    }

    /** Puts cars of these types on free places, as the shop does. */
    private void addCars(int... types) {
        gl(() -> {
            for (int type : types) game.AddCar(type, true);
            return null;
        });
    }

    /** Runs the game's spawn until a free car comes (it is random). */
    private GameObject freeCar() {
        int cars = game.masCar.size;
        while (game.masCar.size == cars) game.AddCar(0, false);
        return game.masCar.peek();
    }

    @Test
    public void theMoneyLabelShortensTheAmount() throws Exception {
        play();
        gl(() -> game.money = 1234567);
        phone.frames(2);
        // 1234567 shows as 1.234M, so the fraction is cut to three places rather than rounded to
        // 1.235.
        assertEquals("1.234M $", game.lblMoney.getText().toString());
    }

    @Test
    public void moneyIsShortenedAtEachBandEdge() {
        MergeCars money = new MergeCars(null);
        String[] shown = {"999 $", "1.000K $", "999.999K $", "1.000M $", "999.999M $", "1.000B $", "999.999B $",
                "1.000T $", "999.999T $", "1.000P $", "999.999P $"};
        long[] amounts = {999L, 1000L, 999999L, 1000000L, 999999999L, 1000000000L, 999999999999L,
                1000000000000L, 999999999999999L, 1000000000000000L, 999999999999999999L};
        // Each pair checks a band's last amount and the next band's first, e.g. 999999 as 999.999K
        // and 1000000 as 1.000M.
        for (int i = 0; i < amounts.length; i++) assertEquals(shown[i], money.GetMoneyShort(amounts[i]));
    }
}
