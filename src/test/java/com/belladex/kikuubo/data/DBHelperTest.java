/*
 * Checks that the cart totals DBHelper keeps in the local database follow each add, edit and
 * delete, and read zero again once the table is dropped. A fresh helper is expected to start
 * empty.
 */
package com.belladex.kikuubo.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local cart mirror that the cart footer and the item screens show. */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    @Test
    public void cartTotalsFollowAddsAndEdits() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        assertEquals(0, db.getTotalQuantity());
        assertEquals(0, db.getAllOrder());

        db.addOrder(41);
        db.addOrder(42);
        // The two adds set a quantity of 2 + 1 = 3 and a subtotal of 10.5 + 4.25 = 14.75. The
        // expected time is 20, even though 15 was passed first.
        db.addQuantity(2, 10.5, 15);
        db.addQuantity(1, 4.25, 20);
        // After adding orders 41 and 42, the expected value is 42, not a count of the rows.
        assertEquals(42, db.getAllOrder());
        assertEquals(3, db.getTotalQuantity());
        assertEquals(14.75, db.getSubTotal(), 0.001);
        assertEquals(20, db.getTime());

        db.increaseItem(4.25, 20);
        db.decreaseItem(5.25, 20);
        // Expected subtotal is 14.75 + 4.25 − 5.25 − 4.25 = 9.5. The quantity drops only through
        // the delete, from 3 to 2.
        db.deleteItem(1, 4.25, 10);
        assertEquals(2, db.getTotalQuantity());
        assertEquals(9.5, db.getSubTotal(), 0.001);
        assertEquals(10, db.getTime());

        db.dropTable();
        assertEquals(0, db.getTotalQuantity());
        assertEquals(0, db.getAllOrder());
    }
}
