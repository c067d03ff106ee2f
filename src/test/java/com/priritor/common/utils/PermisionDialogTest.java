/*
 * Exercises PermisionDialog's static show methods. Each one builds a dialog on the activity and
 * reports the user's choice through a callback, which here just records into results.
 * ShadowDialog.getLatestDialog picks up each dialog that is shown. The pay-dialog tests trace
 * quantity stepping and total recalculation, then the choice between the two balances, through to
 * the String[] handed to the callback.
 */
package com.priritor.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.priritor.common.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermisionDialogTest {
    /**
     * Holds whatever the callbacks deliver in arrival order: a String from the simple dialogs and
     * a String[] from the pay dialog.
     */
    private final List<Object> results = new ArrayList<>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void closeTheSharedDialog() {
        // PermisionDialog keeps one static dialog and dismisses it on the next show
        if (ShadowDialog.getLatestDialog() != null) {
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void firstDialogShowsTheMessageAndItsButtonCallsBack() {
        PermisionDialog.showFirstDialog(activity, "需要相机", results::add);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("需要相机", text(dialog, R.id.common_dialog_content));
        dialog.findViewById(R.id.common_dialog_btn_cancel).performClick();
        // The cancel-id button passes "1" to the callback and closes the dialog.
        assertEquals("1", results.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void exchangeDialogCallsBackOnlyFromItsCancelButton() {
        PermisionDialog.showExchangeDialog(activity, "兑换", results::add);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The sure button only dismisses the dialog; it calls nothing back.
        dialog.findViewById(R.id.common_dialog_btn_sure).performClick();
        assertTrue(results.isEmpty());
        assertFalse(dialog.isShowing());
        // A second show yields a new dialog, so the latest dialog is fetched again before the
        // cancel button is clicked.
        PermisionDialog.showExchangeDialog(activity, "兑换", results::add);
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_btn_cancel).performClick();
        assertEquals("1", results.get(0));
    }

    @Test
    public void payDialogCountsTotalsTogglesAndHandsOverTheChoice() {
        // The arguments are a price of 19.9, a consume balance of 10 and a cash balance of 5; the
        // cash text asserted later carries the 5.
        PermisionDialog.showPayDialog(activity, "商品", "19.9", "10", "5", results::add);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("¥ 19.9", text(dialog, R.id.spell_money));
        View plus = dialog.findViewById(R.id.auction_time_s_tv);
        View minus = dialog.findViewById(R.id.auction_time_h_tv);
        // The total is price times quantity: 2 × 19.9 shows 39.8 and 3 × 19.9 shows 59.7.
        plus.performClick();
        assertEquals("¥ 39.8", text(dialog, R.id.spell_money));
        plus.performClick();
        assertEquals("3", text(dialog, R.id.auction_time_m_tv));
        assertEquals("¥ 59.7", text(dialog, R.id.spell_money));
        minus.performClick();
        minus.performClick();
        // Three minus taps starting from 3 stop at 1, so the quantity never drops below 1 and the
        // total returns to 19.9.
        minus.performClick();
        assertEquals("1", text(dialog, R.id.auction_time_m_tv));
        assertEquals("¥ 19.9", text(dialog, R.id.spell_money));
        // consume starts selected, so cash does not; tapping the rows swaps them
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.xiaoFei_icon).getVisibility());
        dialog.findViewById(R.id.xiaoFei_ll).performClick();
        dialog.findViewById(R.id.xianJin_ll).performClick();
        assertEquals(View.GONE, dialog.findViewById(R.id.xiaoFei_icon).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.xianJin_icon).getVisibility());
        assertEquals("现金余额(剩余¥5)", text(dialog, R.id.xianJin_tv));
        dialog.findViewById(R.id.common_dialog_btn_cancel).performClick();
        // The dialog with cash chosen by default below hands over this same array with quantity 1,
        // matching this case.
        assertArrayEquals(new String[] {"0", "1", "1"}, (String[]) results.get(0));
    }

    @Test
    public void payDialogHidesAnEmptyConsumeBalanceAndSelectsCash() {
        PermisionDialog.showPayDialog(activity, "商品", "3", "0", "8", results::add);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A whole-number price is shown with two decimals, so "3" appears as ¥ 3.00, while 19.9
        // kept its single decimal above.
        assertEquals("¥ 3.00", text(dialog, R.id.spell_money));
        // A consume balance of "0" hides the consume row and preselects cash.
        assertEquals(View.GONE, dialog.findViewById(R.id.xiaoFei_ll).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.xianJin_icon).getVisibility());
        dialog.findViewById(R.id.common_dialog_btn_cancel).performClick();
        assertArrayEquals(new String[] {"0", "1", "1"}, (String[]) results.get(0));
    }

    @Test
    public void multiTruncatesToTwoDecimals() {
        // 1.253 × 3 = 3.759 is cut, not rounded, to 3.75, and the comparison uses a zero delta.
        assertEquals(3.75, PermisionDialog.multi(1.253, 3), 0);
    }
}
