// Stand-in for the angads25 toggle library's OnToggledListener (a.e.a.a.d.* in the decompiled code;
// the library is not served).
package com.github.angads25.toggle.interfaces;

import com.github.angads25.toggle.model.ToggleableView;

public interface OnToggledListener {
    void onSwitched(ToggleableView toggleableView, boolean isOn);
}
