/*
 * Supplies wheel-picker text from a list of provinces or cities, chosen by the type flag given at
 * construction. The item count is the list size, and each item shows its name, or empty text when
 * the item or name is null.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

import com.prilavik.android.model.City;
import com.prilavik.android.model.Province;

import java.util.List;

public class ProvinceWheelAdapter extends AbstractWheelTextAdapter {
    /**
     * Untyped list whose elements must match mType, or the casts in getItemText throw
     * ClassCastException.
     */
    private List mLists;
    // 1: items are Province, 2: items are City
    private int mType;

    public ProvinceWheelAdapter(Context context, List lists, int type) {
        super(context);
        this.mType = type;
        this.mLists = lists;
    }

    public CharSequence getItemText(int index) {
        String item = null;
        if (mType == 1) {
            Province province = (Province) this.mLists.get(index);
            item = (province == null || province.proname == null) ? "" : province.proname;
        }
        if (mType == 2) {
            City city = (City) this.mLists.get(index);
            item = (city == null || city.getmName() == null) ? "" : city.getmName();
        }
        // Stays null when mType is neither 1 nor 2.
        return item;
    }

    public int getItemsCount() {
        return mLists == null ? 0 : mLists.size();
    }

}
