package app.official.verify;

import androidx.fragment.app.DialogFragment;

/** The base of the verification dialogs that build their own Dialog (onCreateDialog). */
public class BaseFragment extends DialogFragment {
}
