package app.booking;

import androidx.fragment.app.Fragment;

/** The base of the app's own screen fragments (app/ui/base/BaseFragment is the verification SDK's, another class). */
public class BaseFragment extends Fragment {
}
