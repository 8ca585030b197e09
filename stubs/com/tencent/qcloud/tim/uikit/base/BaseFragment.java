// Stand-in for TUIKit's BaseFragment: the base of its fragments, an androidx Fragment.
package com.tencent.qcloud.tim.uikit.base;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
