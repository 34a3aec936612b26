/*
 * Uses the same dialog_exit layout and button ids as Alert, but shown as a bottom sheet instead of
 * a separate activity.
 */
package norvivan.mani.psychology.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import norvivan.mani.psychology.R;

/**
 * Asks, from the bottom of the main screen, whether to leave the app.
 */
public class CustomBottomSheetDialogFragment extends BottomSheetDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root_view = inflater.inflate(R.layout.dialog_exit, container, false);
        root_view.findViewById(R.id.exit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss only schedules the sheet's removal, so requireActivity on the next line
                // still finds the host; every activity of the task is then finished.
                dismiss();
                requireActivity().finishAffinity();
            }
        });
        root_view.findViewById(R.id.stay_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the sheet leaves the host activity running.
                dismiss();
            }
        });
        return root_view;
    }
}
