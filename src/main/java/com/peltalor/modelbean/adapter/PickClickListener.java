/*
 * Toggles a key in the adapter's selectedKeys set when a pickable view is clicked, and shows or
 * hides that view's mark to match. The key is the view's plain tag and the mark is its item_pick
 * tag. In single-select mode, picking a key also removes keys that conflict with it: GRAPHIC,
 * PERFORMANCE and ACTIVITY clear keys with prefix A, B and C, and a key with one of those prefixes
 * clears the matching group key.
 */
package com.peltalor.modelbean.adapter;

import android.view.View;

import com.peltalor.modelbean.R;

class PickClickListener implements View.OnClickListener
{
    final SelectItemAdapter adapter;

    PickClickListener(SelectItemAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view)
    {
        // A view with no plain tag is ignored.
        if (view.getTag() != null)
        {
            String value = (String) view.getTag();
            // mark view
            View markView = (View) view.getTag(R.id.item_pick);
            // Clicking a key that is already selected deselects it, in either mode.
            if (adapter.selectedKeys.contains(value))
            {
                adapter.selectedKeys.remove(value);
                markView.setVisibility(View.GONE);
            } else
            {
                if (adapter.singleSelect)
                {
                	// 1. 如果是GRAPHIC performance acitvity，先移除掉所有的key-value
                	if (value.equals("GRAPHIC")) {
                		// "ACTIVITY" also starts with "A", so removeWithPrefix("A") would drop it;
                		// it is remembered first and added back.
                		boolean keepActivity = adapter.selectedKeys.contains("ACTIVITY");
                		adapter.removeWithPrefix("A");
                		if (keepActivity) {
                			adapter.selectedKeys.add("ACTIVITY");
                		}
                	} else if (value.equals("PERFORMANCE")) {
                		adapter.removeWithPrefix("B");
                	} else if (value.equals("ACTIVITY")) {
                		adapter.removeWithPrefix("C");
                	}else {
                		// 2. 如果是移除的是commercial performance acitvity，移除掉graphic performance acitvity 
                		if (value.startsWith("A")) {
                			if (adapter.selectedKeys.contains("GRAPHIC")) {
                				adapter.selectedKeys.remove("GRAPHIC");
                			}
                		}else if (value.startsWith("C")) {
                			if (adapter.selectedKeys.contains("ACTIVITY")) {
                				adapter.selectedKeys.remove("ACTIVITY");
                			}
						}else if (value.startsWith("B")) {
							if (adapter.selectedKeys.contains("PERFORMANCE")) {
                				adapter.selectedKeys.remove("PERFORMANCE");
                			}
						}
                	}
                    // Redraws the list so the marks of keys removed above are hidden; the clicked
                    // view's mark is set directly below.
                    adapter.notifyDataSetChanged();
				}
				adapter.selectedKeys.add(value);
				markView.setVisibility(View.VISIBLE);
			}
		}
	}
}
