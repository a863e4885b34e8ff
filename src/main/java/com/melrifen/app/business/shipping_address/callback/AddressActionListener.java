/*
 * Declares the callbacks for the four actions a user can take on one address item: edit, delete,
 * copy and select.
 */
package com.melrifen.app.business.shipping_address.callback;

import com.melrifen.app.model.address.AddressItem;

public interface AddressActionListener {
    void onEdit(AddressItem item);
    void onDelete(AddressItem item);
    void onCopy(AddressItem item);
    void onSelect(AddressItem item);
}
