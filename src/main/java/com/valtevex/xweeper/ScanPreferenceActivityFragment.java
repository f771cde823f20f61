/*
 * Shows the pre-scan options screen: seven switches that each write one cleaning toggle to
 * SettingsStore, and a scan button that moves the flow onward. Pressing scan asks the host
 * StoragePermissionActivity for storage permission and passes onStorageAccessGranted as the
 * callback, which leads to openNextScreen. That method routes to PremiumActivity or MainActivity
 * depending on whether pro is unlocked, sets MainActivity.fromScanPreference and finishes the
 * host. The settings field is filled in onCreateView before any listener is attached, so every
 * listener can rely on it.
 */
package com.valtevex.xweeper;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;

import app.billing.SettingsStore;
import app.billing.StoragePermissionActivity;

public class ScanPreferenceActivityFragment extends Fragment {

        View rootView;

        SettingsStore settings;
        TextView privacyText;
        Button scanButton;
        SwitchCompat appCacheSwitch;
        SwitchCompat emptyFoldersSwitch;
        SwitchCompat temporaryFilesSwitch;
        SwitchCompat obsoleteApksSwitch;
        SwitchCompat thumbnailsSwitch;
        SwitchCompat adJunkSwitch;
        SwitchCompat whatsappFilesSwitch;

    Handler handler = new Handler();
    /**
     * Finishes the host activity. Any exception is swallowed, such as the one raised when
     * getActivity() returns null after detaching.
     */
    Runnable finishTask = new Runnable() {
        @Override
        public void run() {
         try {
                getActivity().finish();
            } catch (Exception ignored) {
            }
        }
    };

        public ScanPreferenceActivityFragment() {
        }

        private void onStorageAccessGranted() {
            openNextScreen();
        }

        /**
         * The host activity must be a StoragePermissionActivity, otherwise the cast throws
         * ClassCastException.
         */
        private void onScanButtonClick(View view) {
            ((StoragePermissionActivity) requireActivity()).requestStoragePermission(this::onStorageAccessGranted);
        }


    /**
     * Failures to start the next activity are swallowed, but the static flag is still set and the
     * host still finishes, so the user leaves this screen either way. Non-pro users go to
     * PremiumActivity with from_activity set to 1.
     */
    public void openNextScreen() {
        ActivityOptionsCompat opts = ActivityOptionsCompat.makeCustomAnimation(getActivity(),android.R.anim.fade_in,android.R.anim.fade_out);

        final Bundle bundle = opts.toBundle();
        try {
            if (!settings.isProUnlocked())
                startActivity(new Intent(getActivity(), PremiumActivity.class).putExtra("from_activity",1), bundle);
            else
                startActivity(new Intent(getActivity(), MainActivity.class), bundle);
        } catch (Exception ignored) {
        }
        // This static flag on MainActivity is set whichever screen was opened.
        MainActivity.fromScanPreference = true;
        getActivity().finish();
  }

        /**
         * Thin wrapper over SettingsStore.setToggle. The key selects the option and must be the
         * one SettingsStore uses for it, because the keys are not contiguous: this screen uses 0,
         * 1, 2, 3, 4, 6 and 11.
         */
        public void setCleanOption(int key, boolean checked) {
            // Store the clean option
            settings.setToggle(key, checked);
        }

        @Override
        public View onCreateView(
                LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_scan_preference, container, false);

            // The application object must be JunkCleaner, otherwise the cast fails.
            settings = ((JunkCleaner) getActivity().getApplication()).getSettings();
            privacyText = rootView.findViewById(R.id.tv_privacy);

            // OR-ing the underline flag into the current flags keeps any other paint flags already
            // set.
            privacyText.setPaintFlags(privacyText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            // LinkMovementMethod lets link spans inside the privacy text respond to taps.
            privacyText.setMovementMethod(LinkMovementMethod.getInstance());
            scanButton = rootView.findViewById(R.id.button_scan_device);

            scanButton.setOnClickListener(this::onScanButtonClick);


            appCacheSwitch = rootView.findViewById(R.id.sw_app_cache);
            emptyFoldersSwitch = rootView.findViewById(R.id.sw_empty_folders);
            temporaryFilesSwitch = rootView.findViewById(R.id.sw_temporary_files);
            obsoleteApksSwitch = rootView.findViewById(R.id.sw_obsolete_apks);
            thumbnailsSwitch = rootView.findViewById(R.id.sw_thumbnails);
            adJunkSwitch = rootView.findViewById(R.id.sw_ad_junk);
            whatsappFilesSwitch = rootView.findViewById(R.id.sw_whatsapp_files);

            // Each listener fires on a checked-state change and stores the new state under that
            // switch's key. The pairing of switch to key is fixed here.
            appCacheSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    setCleanOption(0, isChecked);
                }
            });

            emptyFoldersSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    setCleanOption(1, isChecked);
                }
            });

            temporaryFilesSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Temporary files use key 6, not the next number in sequence.
                    setCleanOption(6, isChecked);
                }
            });

            obsoleteApksSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    setCleanOption(2, isChecked);
                }
            });

            thumbnailsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    setCleanOption(3, isChecked);
                }
            });

            adJunkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    setCleanOption(4, isChecked);
                }
            });

            whatsappFilesSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    setCleanOption(11, isChecked);
                }
            });

            return rootView;
        }

        /**
         * Only defers to the superclass, because all view setup happens in onCreateView.
         */
        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
        }
    }
