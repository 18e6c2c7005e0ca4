/*
 * Callback a good-advice row raises when its item is tapped.
 */
package com.fendavel.irisco.viewholderlisteners;

import com.fendavel.irisco.model.GoodAdviceItem;

public interface IGoodAdvicesListItemViewHolderListener {
    void onClick(GoodAdviceItem item);
}
