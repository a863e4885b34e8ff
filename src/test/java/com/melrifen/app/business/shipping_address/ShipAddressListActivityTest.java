/*
 * Exercises the address list that the order page picks from, asserting both the screens and the
 * server's addresses and addressLabels records through TradeKit. It covers recognising pasted text
 * into fields, region wheels and labels, editing and deleting, renaming or creating an own label,
 * and searching after an add. addressList opens the list from the order page, so a saved or picked
 * address returns straight to OrderConfirmActivity.
 */
package com.melrifen.app.business.shipping_address;

import static com.melrifen.app.business.shoppingcart.TradeKit.count;
import static com.melrifen.app.business.shoppingcart.TradeKit.item;
import static com.melrifen.app.business.shoppingcart.TradeKit.record;
import static com.melrifen.app.business.shoppingcart.TradeKit.tapIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.business.order_confirm.OrderConfirmActivity;
import com.melrifen.app.business.shipping_address.adapter.AddressListAdapter;
import com.melrifen.app.business.order_detail.widget.wheel_view.WheelView;
import com.melrifen.app.business.shoppingcart.TradeKit;
import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The addresses the order page picks from: the list, a new one by recognition, edit and delete. */
@RunWith(RobolectricTestRunner.class)
public class ShipAddressListActivityTest {

    private static String text(Screens s, String id) {
        // Reads a TextView's current text by view id.
        return ((TextView) s.view(id)).getText().toString();
    }

    /** The order page of the settled cart, then its address list. */
    private static Screens addressList() {
        Screens s = TradeKit.signedIn();
        // Tab 3's buy button leads to the order page, and its address row opens the list in
        // picking mode.
        TradeKit.mainTab(s, 3);
        s.click("tv_buy");
        s.click("ll_address");
        s.top(ShipAddressListActivity.class);
        return s;
    }

    @Test
    public void newAddressByRecognitionIsSavedAndUsedForTheOrder() {
        Screens s = addressList();
        assertTrue(s.texts().contains("林建国"));
        assertTrue(s.texts().contains("上海市 上海市 浦东新区  张江高科碧波路690号5号楼3层"));

        s.click("ll_add");
        s.top(AddAddressActivity.class);
        // An empty form fails first on the name's length check.
        s.click("btn_save");
        assertEquals("收货人姓名长度需在2到15个字之间", TradeKit.toast());
        s.click("tv_identify");
        assertEquals("请先粘贴或输入要识别的地址信息", TradeKit.toast());

        s.type("et_identify_content", "张伟 13912345678 浙江省杭州市西湖区文三路398号东信大厦5楼");
        // Recognition splits the pasted line into name, phone, region and detail, which the four
        // assertions below check field by field.
        s.click("tv_identify");
        assertEquals("张伟", text(s, "et_name"));
        assertEquals("13912345678", text(s, "et_phone"));
        assertEquals("浙江省 杭州市 西湖区", text(s, "tv_city"));
        assertEquals("文三路398号东信大厦5楼", text(s, "et_detail_address"));

        s.click("btn_save");
        JsonObject added = record("addresses", "consignee", "张伟");
        assertNotNull(added);
        // The region is stored as its code, 330106, not as the displayed names.
        assertEquals("330106", added.get("regionId").getAsString());
        s.top(OrderConfirmActivity.class);
        assertEquals("张伟", text(s, "tv_name"));
        assertEquals("浙江省 杭州市 西湖区 文三路398号东信大厦5楼", text(s, "tv_address"));
    }

    @Test
    public void editChangesTheAddressAndDeleteAsksFirst() {
        Screens s = addressList();
        tapIn(s, item(s, "rv_list", "林建国"), "tv_edit");
        s.top(AddAddressActivity.class);
        s.type("et_detail_address", "武侯祠大街231号锦里小区5栋1单元302");
        s.click("btn_save");
        // The row showing 林建国 is record 3003; only its address field is asserted to change.
        assertEquals("武侯祠大街231号锦里小区5栋1单元302", record("addresses", "addressId", 3003).get("address").getAsString());

        // In the picking mode the saved address goes straight to the order.
        s.top(OrderConfirmActivity.class);
        assertEquals("四川省 成都市 武侯区 武侯祠大街231号锦里小区5栋1单元302", text(s, "tv_address"));
        s.click("ll_address");
        tapIn(s, item(s, "rv_list", "林建国"), "tv_delete");
        // The delete dialog's message and its confirm button are looked up by their jbf__sd_ ids.
        assertEquals("确定要删除该收货地址吗？", text(s, "jbf__sd_message"));
        s.click("jbf__sd_ok");
        assertEquals("删除成功", TradeKit.toast());
        assertNull(record("addresses", "addressId", 3003));
        // After the delete, user 1001 has two addresses left.
        assertEquals(2, count("addresses", "userId", 1001));
    }

    @Test
    public void newAddressTakesTheRegionPickedOnTheWheelsAndItsLabel() {
        Screens s = addressList();
        s.click("ll_add");
        s.type("et_name", "王芳");
        s.type("et_phone", "13700001111");
        s.type("et_detail_address", "中关村大街27号中关村大厦8层");
        s.click("btn_save");
        // With name, phone and detail filled in, the save fails only on the missing region.
        assertEquals("请选择所在地区", TradeKit.toast());

        // The region wheels: the second province (北京市), its city, its third district.
        s.click("tv_city");
        // The region wheels are in the latest popup window, so the views are found in its content
        // view and not through the activity.
        View picker = Shadows.shadowOf(Screens.app()).getLatestPopupWindow().getContentView();
        ((WheelView) picker.findViewById(R.id.wv_province)).setCurrentItem(1);
        // Settling after each wheel change lets the next wheel refill before it is set.
        s.settle();
        ((WheelView) picker.findViewById(R.id.wv_region)).setCurrentItem(2);
        s.settle();
        picker.findViewById(R.id.tv_confirm).performClick();
        s.settle();
        assertEquals("北京市  北京市  海淀区", text(s, "tv_city"));
        // This label choice is stored as labelId "2", as asserted below.
        s.click("tv_lab_self");
        s.click("btn_save");

        JsonObject added = record("addresses", "consignee", "王芳");
        // The picked district is stored as 110108.
        assertEquals("110108", added.get("regionId").getAsString());
        assertEquals("2", added.get("labelId").getAsString());
        s.top(OrderConfirmActivity.class);
        assertEquals("王芳", text(s, "tv_name"));
    }

    @Test
    public void ownLabelOfAnAddressIsRenamedInPlace() {
        Screens s = addressList();
        tapIn(s, item(s, "rv_list", "林建国"), "tv_edit");
        s.top(AddAddressActivity.class);
        assertEquals("父母家", text(s, "tv_add_lab"));
        // On this page tv_edit renames the address's own label; it is not the list's edit button.
        s.click("tv_edit");
        assertEquals("父母家", text(s, "et_lab"));
        s.type("et_lab", "爷爷奶奶家");
        s.click("tv_sure");
        assertEquals("爷爷奶奶家", text(s, "tv_add_lab"));
        // Record 3004 is renamed in place rather than replaced by a new label.
        assertEquals("爷爷奶奶家", record("addressLabels", "id", 3004).get("labelName").getAsString());
    }

    /** An address whose user has no own label yet gets one from the add slot. */
    @Test
    public void firstOwnLabelIsMadeOnAnAddress() {
        Screens s = new Screens();
        s.login("13800000002", "pass2020");
        // The list is opened directly, without the order page.
        s.start(new Intent(Screens.app(), ShipAddressListActivity.class));
        tapIn(s, item(s, "rv_list", "王明"), "tv_edit");
        s.top(AddAddressActivity.class);
        s.click("tv_add_lab");
        s.type("et_lab", "外婆家");
        s.click("tv_sure");
        assertEquals("外婆家", text(s, "tv_add_lab"));
        // The new label belongs to the signed-in user 1002.
        assertEquals(1002, record("addressLabels", "labelName", "外婆家").get("userId").getAsInt());
    }

    /** After a new address the search over the list finds each address once. */
    @Test
    public void searchAfterAnAddFindsEachAddressOnce() {
        Screens s = TradeKit.signedIn();
        s.start(new Intent(Screens.app(), ShipAddressListActivity.class));
        s.click("ll_add");
        s.type("et_identify_content", "张伟 13912345678 浙江省杭州市西湖区文三路398号东信大厦5楼");
        s.click("tv_identify");
        s.click("btn_save");
        s.top(ShipAddressListActivity.class);

        ((BaseActivity) s.top()).getTopBar().getRightView().performClick();
        s.type("et_search", "林");
        AddressListAdapter rows = (AddressListAdapter) ((RecyclerView) s.view("rv_list")).getAdapter();
        // 3 rows for "林" means the new address did not make any address appear twice.
        assertEquals(3, rows.getAdapterItemCount());
    }
}
