/*
 * Checks the buy screen. openShop sets money on the GL thread and taps the buy button at 240,226,
 * and each buy is checked by money, prices, the buttons' touchable state and the place where the
 * new car lands.
 */
package com.pelviza.mergecars;

import com.badlogic.gdx.scenes.scene2d.Touchable;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ShopTest extends OnThePhone {
    private void openShop(long money) throws Exception {
        play();
        gl(() -> game.money = money);
        phone.tap(240, 226);
    }

    private boolean enabled(int type) {
        return game.masButtonBuy.get(type).getTouchable() == Touchable.enabled;
    }

    @Test
    public void buyingTakesTheMoneyRaisesThePriceAndPlacesTheCar() throws Exception {
        openShop(10);
        assertEquals(30, game.masButtonBuy.size);
        assertTrue(phone.screen().contains("label \"3 $\""));
        tap(game.masButtonBuy.get(0));
        // A type-0 car first costs 3, so 10 - 3 leaves 7, and the next price is 5.
        assertEquals(7, game.money);
        assertEquals(5, game.masPrice[0]);
        assertEquals("5 $", game.masLabelPrice.get(0).getText().toString());
        assertEquals(0, car(2).type);
        closeSplash();
        assertFalse(game.splash);
        // The price of type 0 is saved under "price1", one above its index.
        assertEquals(5, game.prefs.getLong("price1"));
        assertEquals(3, game.prefs.getInteger("cars"));
    }

    @Test
    public void onlyUnlockedAffordableTypesSellAndOnlyToAFreePlace() throws Exception {
        openShop(4);
        assertTrue(enabled(0));
        assertFalse(enabled(1));
        tap(game.masButtonBuy.get(0));
        assertEquals(1, game.money);
        // The 1 left is below the new price of 5, so the button turns off.
        assertFalse(enabled(0));
        gl(() -> {
            game.money = 100;
            game.UpdateButtonBuy();
            return null;
        });
        assertFalse(enabled(1));
        tap(game.masButtonBuy.get(0));
        // Three cars fill the three open places, so this buy fails and leaves money, price and
        // cars unchanged.
        assertTrue(phone.screen().contains("NO FREE SPACE!"));
        assertEquals(100, game.money);
        assertEquals(5, game.masPrice[0]);
        assertEquals(3, game.masCar.size);
    }
}
