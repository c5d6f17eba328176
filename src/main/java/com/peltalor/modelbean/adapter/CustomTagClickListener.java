/*
 * Handles clicks on the custom-tag controls of a selection list, choosing the action from the
 * integer plain tag of the clicked view: 0 opens the text field for typing, 1 confirms the typed
 * value and 2 deletes a confirmed value. The clicked view must carry its SelectItem, EditText and
 * confirm button as keyed tags. The listener writes the adapter's items, selectedList and
 * itemCount fields directly, then calls notifyDataSetChanged so the list redraws from them.
 */
package com.peltalor.modelbean.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.peltalor.modelbean.R;
import com.peltalor.modelbean.bean.SelectItem;

import java.util.ArrayList;

class CustomTagClickListener implements View.OnClickListener
{
    final SelectItemAdapter adapter;

    CustomTagClickListener(SelectItemAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v)
    {
        SelectItem selectItem = (SelectItem) v
                .getTag(R.string.edit_still_custom_tip);
        switch ((Integer) v.getTag())
        {
            case 0:
            {
                EditText editText = (EditText) v.getTag(R.id.item_custom);
                editText.setEnabled(true);
                editText.requestFocus();
                editText.setFocusable(true);// 重新获得焦点
                // The hint is cleared so the field starts empty for typing.
                editText.setHint(null);
                ((View) v.getTag(R.id.item_custom_comfirm)).setVisibility(View.VISIBLE);
                // The clicked view is hidden once the confirm button takes its place.
                v.setVisibility(View.GONE);
                break;
            }
            case 1:
            {
                EditText editText = (EditText) v.getTag(R.id.item_custom);
                String editValue = editText.getText().toString();
                // An empty value only shows a toast; the item, selectedList and itemCount stay as
                // they were.
                if (editValue.length() == 0)
                {
                    Toast.makeText(adapter.activity, adapter.activity.getString(R.string.edit_still_custom_hint2), Toast.LENGTH_SHORT).show();
                    return;
                }else
                {
                    // Status 2 and the stored text mark the item as filled; a later delete click
                    // removes the value from selectedList by this same text.
                    selectItem.setCustomStatus(2);
                    selectItem.setCustom(editValue);
                    if (adapter.selectedList == null)
                    {
                        adapter.selectedList = new ArrayList<String>();
                    }
                    adapter.selectedList.add(editValue);
                    // A fresh blank item (status 0) is appended only while fewer than 10 values
                    // are selected, so confirming the tenth value adds no new slot.
                    if (adapter.selectedList.size() < 10)
                    {
                        SelectItem item = new SelectItem();
                        item.setCustomStatus(0);
                        adapter.items.add(item);
                        adapter.itemCount++;
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            }
            case 2:
            {
                adapter.selectedList.remove(selectItem.getCustom());
                adapter.items.remove(selectItem);
                // A size of 9 after removal means the list held 10 and had no blank slot, so one
                // is added back and itemCount stays the same (one removed, one added); otherwise
                // one item is simply gone and itemCount drops by one.
                if (adapter.selectedList.size() == 9)
                {
                    SelectItem item = new SelectItem();
                    item.setCustomStatus(0);
                    adapter.items.add(item);
                }else
                {
                    adapter.itemCount--;
                }
                adapter.notifyDataSetChanged();
                break;
            }
            default:
            {
                break;
            }
        }
    }
}
