package com.obladex.prometheus.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.model.Profile;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.DateUtil;
import unnamed.DialogHelper;
import unnamed.ProfileManager;
import unnamed.ProfileResponse;
import unnamed.ResponseListener;

/**
 * Shown instead of home while the profile's birthday makes the user younger than 13: the user
 * corrects the birthday, and home opens once the server has taken one that is old enough.
 */
public class BirthdayUpdateActivity extends BaseActionBarActivity implements DatePickerDialog.OnDateSetListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birthday_update);
        findViewById(R.id.birthday_update_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = DateUtil.getGmtCalendar();
                calendar.setTimeInMillis(ProfileManager.getInstance().getProfile().getDateOfBirth() * 1000L);
                new DatePickerDialog(BirthdayUpdateActivity.this, BirthdayUpdateActivity.this,
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // GMT midnight of the chosen day, in seconds, as the settings send a birthday.
        Calendar calendar = DateUtil.getGmtCalendar();
        calendar.clear();
        calendar.set(year, month, day);
        final long timestamp = calendar.getTimeInMillis() / 1000;
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("dateOfBirth", timestamp);
        fields.put("dateOfBirthUTC", timestamp);
        fields.put("updatedAt", ProfileManager.getInstance().getProfile().getUpdatedAt());
        DialogHelper.showProgress(R.string.saving);
        ProfileManager.getInstance().updateProfileFieldsOnServer(new ResponseListener<ProfileResponse>() {
            @Override
            public void onResponse(ProfileResponse response) {
                DialogHelper.dismissProgressDialog();
                Profile profile = ProfileManager.getInstance().getProfile();
                profile.setDateOfBirth(timestamp);
                profile.setDateOfBirthUTC(timestamp);
                profile.setUpdatedAt(response.profile.getUpdatedAt());
                ProfileManager.getInstance().setProfile(profile);
                if (profile.getAge() >= 13) {
                    startActivity(new Intent(BirthdayUpdateActivity.this, HomeStoryActivity.class));
                    finish();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                DialogHelper.dismissProgressDialog();
                DialogHelper.showNetworkError();
            }
        }, fields);
    }
}
