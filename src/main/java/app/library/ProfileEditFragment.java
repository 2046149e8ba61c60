/*
 * Edits the current user's profile in a fragment. onCreateView inflates fixed name, email, phone
 * and state inputs, then builds one input per entry of the session's userProfileFields (a spinner,
 * a radio group, a text box or an image upload). Each input is tagged with its field key and
 * filled from the stored profile data. The save button runs onSaveClicked, which checks the phone,
 * and then submitProfile, which finds each input again by its tag, gathers the values into JSON,
 * reports missing required fields and otherwise passes the JSON to postProfileData for a
 * background POST. Picked images arrive in onActivityResult: request code 0 uploads a new profile
 * picture, and request code 1 uploads a file-field image whose returned name waits in
 * uploadedFiles until the next save. The background tasks share one progressDialog field, and a
 * file-field upload relies on startFileUpload having stored the pending key and preview view
 * before the chooser opens.
 */
package app.library;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.gdclive.courses.R;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.HomeScreenActivityDemo;

import api.ApiClient;
import api.ApiResponse;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AppUtils;
import app.common.AppUtils2;
import app.common.UserSession;

public class ProfileEditFragment extends Fragment
{

    public static ProfileEditFragment newInstance() {
        return new ProfileEditFragment();
    }
    private int shortAnimDuration;
    private ApplicationLevel app;
    private CountryCodePicker countryCodePicker;
    private EditText phoneEditText;
    private FrameLayout zoomOutFrame, zoomInFrame;
    /**
     * Shared by postProfileData and startImageUpload. Each task builds the dialog only when this
     * field is null, so its message is set once, by whichever task created it.
     */
    public ProgressDialog progressDialog;
    private RequestManager imageLoader;
    private ImageView iconImageView, zoomOutImage, zoomInImage;
    private LinearLayout containerLayout;
    /**
     * Filled by onSaveClicked and read by submitProfile. phoneLabel holds the phone field's
     * display name and becomes the phone hint when the session has no stored phone.
     */
    private String firstName = "", phoneNumber = "", phoneLabel = "";
    private LinearLayout fieldsContainer;
    private UserSession userSession;
    /**
     * Set while onCreateView reads userProfileFields. It makes submitProfile walk the dynamic
     * fields and run the missing-value check.
     */
    private boolean hasProfileFields = false;
    /**
     * hasFirstNameField turns true as soon as any profile field exists. phoneEnabled starts true
     * and is cleared in onCreateView when a stored phone exists but the field is not editable;
     * saving then leaves the phone out.
     */
    private boolean hasPhoneField = false, hasFirstNameField = false, phoneEnabled = true;
    public boolean isSaving = false;
    /**
     * Copied from the phone entry's isEditable flag, which defaults to true when absent.
     */
    private boolean phoneEditable = false;
    /**
     * Set from the package-name resource in onCreateView. When true, the phone box is limited to
     * 10 characters and saving requires exactly 10.
     */
    private boolean tenDigitPhoneOrg = false;
    private  Spinner stateSpinner;

    /**
     * Written by startFileUpload just before the chooser opens with request code 1.
     * onActivityResult reads the key, and uploadField loads the result into the view, so both
     * always refer to the most recent upload tap.
     */
    private String pendingImageKey;
    private ImageView pendingImageView;

    /**
     * Matches the stored state name against the state_list resource without regard to case. When
     * nothing matches, it returns 0, so the spinner shows the first entry.
     */
    private int stateIndex(String state) {
        String[] states = getResources().getStringArray(R.array.state_list);
        for (byte i = 0; i < states.length; i++) {
            if (states[i].equalsIgnoreCase(state)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Uses the view's window token to close the soft keyboard. Any view in the fragment's window
     * works.
     */
    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

    /**
     * Request code 0 marks a profile-picture pick; onActivityResult then uploads the image through
     * startImageUpload.
     */
    private void
    onIconClicked(View v) {
            openImageChooser(0);
    }


    /**
     * Wired to each file field's upload button with that field's key and preview image.
     */
    private void
    onFileUploadClicked( String key,  ImageView theImageView, View v) {
            startFileUpload(key, theImageView);
    }


    /**
     * DatePicker months run from 0, so one is added; months and days below 10 are zero-padded.
     * Month index 0 and day 5 give "01" and "05", joined as year-MM-dd.
     */
    private static void
    onDateSelected( EditText theEditText,  DatePicker v,  int theYear,  int theMonth,  int theDay) {
        theEditText.setText(theYear + "-" + (theMonth + 1 <10?"0":"") + (theMonth + 1) + "-" + (theDay <10?"0":"") + theDay);

    }

    /**
     * Opens the picker on today's date. The chosen date is written into the given box, which for
     * date fields is not focusable and opens the picker only on a tap.
     */
    private void
    showDatePicker( EditText theDateBoxItem, View v) {
        Calendar calendar = Calendar.getInstance();
         int year = calendar.get(Calendar.YEAR);
         int month = calendar.get(Calendar.MONTH);
         int  day  = calendar.get(Calendar.DAY_OF_MONTH);
         DatePickerDialog dialog = new DatePickerDialog(getActivity(), (datePicker, year1, month1, day1) -> onDateSelected(theDateBoxItem, datePicker, year1, month1, day1), year, month, day);
        dialog.show();
    }

    /**
     * Reads the name and phone into fields, validates the phone, then calls submitProfile. When
     * the phone field is absent or locked, an empty number is passed and submitProfile leaves the
     * phone out.
     */
    private void
    onSaveClicked( EditText theFirstNameEditBox,  EditText theDummyEditText,  View theButton) {
        if (hasFirstNameField) {
            firstName = theFirstNameEditBox.getText().toString();
        }
        if (hasPhoneField && phoneEnabled) {
            phoneNumber = phoneEditText.getText().toString();
            // Length is checked on the raw text, spaces included; a failure shows a toast and
            // returns before focus moves or the keyboard closes.
            if(tenDigitPhoneOrg && phoneNumber.length() != 10) {
                 String msg = app.getLocalizedString(R.string.valid_10_digit_phone_number_alert, "valid_10_digit_phone_number_alert");
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                return;
            }
            // An empty phone shows an alert and nothing is submitted; the focus and keyboard steps
            // below still run.
            if (!phoneNumber.isEmpty()) {
                // Spaces are stripped and the picker's code with its plus sign is prefixed: "+91"
                // and "98765 43210" give "+919876543210".
                submitProfile(countryCodePicker.getSelectedCountryCodeWithPlus() + phoneNumber.replaceAll(" ", ""));
            } else {
                 String error = app.getLocalizedString(R.string.error, "error");
                 String message = app.getLocalizedString(R.string.valid_phone_number_alert, "valid_phone_number_alert");
                AppUtils.showAlertDialog(getActivity(), error, message);
            }

        } else {
            submitProfile("");
        }
        // Moving focus to the hidden dummy box takes it off the edited field before the keyboard
        // is hidden.
        theDummyEditText.requestFocus();
        hideKeyboard(getActivity(), theButton);
    }

    /**
     * Builds the JSON body from the fixed inputs and the tagged dynamic inputs. If a required
     * value is missing, it shows one alert listing those fields and posts nothing; otherwise it
     * hands the JSON to postProfileData.
     */
    private void
    submitProfile( String theNumber) {
         JSONObject theProfile = new JSONObject();
         String missingValues = "";
        try {
            // The placeholder entry is never sent, so gstState appears only after a real state is
            // chosen.
            if (!stateSpinner.getSelectedItem().toString().equalsIgnoreCase("*Select State")){
                theProfile.put("gstState", stateSpinner.getSelectedItem().toString());
            }
            if (hasFirstNameField) {
                theProfile.put("fname", firstName);
            }
            if (hasPhoneField && phoneEnabled) {
                theProfile.put("phone", theNumber);
            }
            // Field definitions are re-read from the session, and each input is found by the key
            // tag set in onCreateView.
            if (hasProfileFields) {
                JSONArray jsonArray = userSession.getProfileJson().getJSONArray("userProfileFields");
                for (byte j = 0; j < jsonArray.length(); j++) {
                     JSONObject profileItem = jsonArray.getJSONObject(j);
                     boolean isRequired = profileItem.optBoolean("isRequired", false);
                     String key = profileItem.getString("key");
                    // Name and phone were already added above from their fixed inputs.
                    if (!key.equalsIgnoreCase("fname") && !key.equalsIgnoreCase("phone")) {
                         View viewItem = fieldsContainer.findViewWithTag(profileItem.getString("key"));
                        if (viewItem instanceof EditText) {
                            if (profileItem.has("type") && profileItem.getString("type").equalsIgnoreCase("file")) {
                                EditText fileText = (EditText) viewItem;
                                // For file fields, the value sent is the server file name kept in
                                // uploadedFiles, not the label text. The label shows the local
                                // file name after an upload.
                                if (fileText.getText().length() > 0 || uploadedFiles.containsKey(key)) {
                                    theProfile.put(key, uploadedFiles.get(key));
                                } else {
                                    if (isRequired) {
                                        missingValues = missingValues + ", " + profileItem.getString("displayName");
                                    }
                                }
                            } else {
                                EditText editText = (EditText) viewItem;
                                if (editText.getText().length() > 0) {
                                    theProfile.put(key, editText.getText());
                                } else {
                                    if (isRequired) {
                                        missingValues = missingValues + ", " + profileItem.getString("displayName");
                                    }
                                }
                            }
                        } else if (viewItem instanceof Spinner) {
                             Spinner spinner = (Spinner) viewItem;
                            // The spinner's list is built from the display name and the list
                            // values. A required spinner still showing its display name counts as
                            // unanswered; optional ones send whatever is selected.
                            if (!isRequired || !spinner.getSelectedItem().toString().equalsIgnoreCase(profileItem.getString("displayName"))) {
                                theProfile.put(key, spinner.getSelectedItem().toString());
                            } else {
                                missingValues = missingValues + ", " + profileItem.getString("displayName");
                            }
                        } else if (viewItem instanceof RadioGroup) {
                             RadioGroup radioGroup = (RadioGroup) viewItem;
                             // With nothing checked, getCheckedRadioButtonId returns View.NO_ID,
                             // so findViewById gives null.
                             RadioButton radioButton = (RadioButton) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                            if (radioButton == null) {
                                if (isRequired) {
                                    missingValues = missingValues + ", " + profileItem.getString("displayName");
                                }
                            } else {
                                theProfile.put(key, radioButton.getText().toString());
                            }
                        }
                    }
                }

                if (missingValues.length() != 0) {
                     String error = app.getLocalizedString(R.string.error, "error");
                     // missingValues is built as ", A, B". substring(2) drops the leading comma and
                     // space, leaving "A, B" for the message.
                     String message = app.getFormattedString(R.string.please_enter_post_parameter, "please_enter_post_parameter", missingValues.substring(2));
                    AppUtils.showAlertDialog(getActivity(), error, message);
                    return;
                }
            }
        }
        catch (JSONException e) {
            // A JSON error is only logged, and the profile built so far is still posted below.
            e.printStackTrace();
        }
        postProfileData(theProfile.toString());

    }

    /**
     * Runs the POST on an AsyncTask under the shared progress dialog. It reports the result with a
     * toast and, only on HTTP 200, stores the posted JSON as the session's profile data.
     */
    private void
    postProfileData( String theData) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String
            doInBackground(Void... params) {
                 // If the post throws, this default response is the one checked below.
                 ApiResponse response = new ApiResponse("", AppUtils.sessionCount);
                 Map<String, String> formParams = new HashMap<>();
                formParams.put("userData", theData);
                try {
                    response = ApiClient.post("/users/" + app.getUserId() + "/profile", formParams);
                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                }
                // The result travels as the strings "true"/"false", which onPostExecute compares.
                if (response.getStatusCode() == 200) {
                    return "true";
                }else{
                    return "false";
                }
            }

            @Override
            protected void
            onPostExecute( String result) {
                // This task dismisses the dialog but keeps the field, so a later save reuses the
                // same dialog. startImageUpload clears the field instead.
                if (progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                if (result.equals("true")) {
                    String msg = app.getLocalizedString(R.string.profile_updated_msg, "profile_updated_msg");
                    Toast.makeText(ProfileEditFragment.this.getActivity(), msg, Toast.LENGTH_LONG).show();
                    try {
                        // The local profile copy is replaced only after the server accepted the
                        // same JSON.
                        userSession.saveProfileData(theData);
                    }
                    catch (JSONException e){
                        e.printStackTrace();
                    }

                }
                else {
                     String error = app.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong");
                    Toast.makeText(ProfileEditFragment.this.getActivity(), error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected void
            onPreExecute() {
                super.onPreExecute();
                // The "saving" message is set only when this task creates the dialog.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(ProfileEditFragment.this.getActivity());
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setMessage(app.getLocalizedString(R.string.saving, "saving"));
                }
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        }.execute(null, null, null);
    }

    /**
     * Maps a file field's key to its server file name. onCreateView seeds it from stored profile
     * data, uploadField adds new uploads, and submitProfile sends its values.
     */
    private HashMap<String, String> uploadedFiles = new HashMap<>();

    // Request code 0 picks the profile picture, 1 an image for a file field.
    private void openImageChooser(int requestCode)   {
        Intent intent;
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Below API 23 no runtime permission is checked. From 23 on, a missing write permission is
        // requested with code 1 and this call returns without opening the chooser.
        if (Build.VERSION.SDK_INT < 23) {
            intent = new Intent();
        }
        else if (!AppUtils.hasPermissions(getActivity(), permissions)) {
            ActivityCompat.requestPermissions(this.getActivity(), permissions, 1);
            return;
        }
        else {
            intent = new Intent();
        }
        intent.setType("image/*");
        intent.setAction("android.intent.action.PICK");
        startActivityForResult(Intent.createChooser(intent, app.getLocalizedString(R.string.select_image, "select_image")), requestCode);
    }

    /**
     * The key and preview must be stored before the chooser opens, because onActivityResult reads
     * them when the pick returns.
     */
    private void startFileUpload( String key,  ImageView theImageView) {
        pendingImageKey = key;
        pendingImageView = theImageView;
        openImageChooser(1);
    }

    /**
     * Caps input at 10 characters; it replaces any filters already on the box.
     */
    public void applyPhoneLengthFilter() {
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(10);
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = lengthFilter;
        phoneEditText.setFilters(filterArray);
    }
    /**
     * Uploads the profile picture on an AsyncTask through uploadImage. On success it marks the
     * session's image as uploaded; otherwise it shows a toast.
     */
    public void startImageUpload( String mimeType, byte[] theImageData) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String
            doInBackground(Void... params) {
                return uploadImage(mimeType, theImageData);
            }

            @Override
            protected void
            onPostExecute( String result) {
                super.onPostExecute(result);
                // After dismissing, the field is set to null, so the next task builds a fresh
                // dialog with its own message.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                if (!result.equalsIgnoreCase("true")) {
                     String error = app.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong");
                    Toast.makeText(ProfileEditFragment.this.getActivity(), error, Toast.LENGTH_LONG).show();
                } else {
                    userSession.markImageUploaded();
                }
            }

            @Override
            protected void
            onPreExecute() {
                super.onPreExecute();
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(ProfileEditFragment.this.getActivity());
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setMessage(app.getLocalizedString(R.string.updating, "updating"));
                }
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        }.execute(null, null, null);
    }

    /**
     * Uploads the image picked for a file field and keeps the server's file name under the field's
     * key, which submitProfile sends; the field's label and preview show it.
     */
    private void uploadField(String key, String fileName, byte[] fileData) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String
            doInBackground(Void... params) {
                try {
                    // The field key forms part of the upload path. On HTTP 200 the body's fileName
                    // is returned, and any failure, including a missing fileName, yields null.
                    ApiResponse response = ApiClient.uploadFile("/users/" + key + "/uploadField", new HashMap<>(), fileData, fileName, "image/jpeg");
                    return response.getStatusCode() == 200 ? new JSONObject(response.getResponse()).getString("fileName") : null;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void
            onPostExecute(String uploadedFileName) {
                // Null means the upload or the parsing failed; the map, label and preview stay
                // unchanged.
                if (uploadedFileName == null) {
                    Toast.makeText(getActivity(), app.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
                    return;
                }
                // The file label is found by its key tag and shows the local file name, while the
                // map keeps the server name for the next save.
                uploadedFiles.put(key, uploadedFileName);
                ((EditText) fieldsContainer.findViewWithTag(key)).setText(fileName);
                // The session query is appended with "&" when the name already carries "?v=", else
                // with "?": "a.jpg?v=3" becomes "a.jpg?v=3&authToken=…".
                String urlText = uploadedFileName + (uploadedFileName.contains("?v=") ? "&" : "?") + "authToken=" + app.getSessionId() + "&userId=" + app.getUserId() + "&orgId=" + app.getOrganisationId() + "&mobile=mobile";
                // The image loads into whichever preview startFileUpload stored last.
                imageLoader.load("https://media.example/readerapi/profile/images/" + urlText).into(pendingImageView);
                pendingImageView.setVisibility(View.VISIBLE);
            }
        }.execute();
    }

    /**
     * Going by the super call, theRespCode carries the request code (0 or 1) and theRequestCode
     * the result code. On RESULT_OK it resolves the picked image to a file path, decodes a
     * down-sampled bitmap and starts the matching upload.
     */
    @Override
    public void
    onActivityResult(int theRespCode, int theRequestCode,  Intent theIntent) {
        Bitmap bitmap = null;
        String fileName = "";
        super.onActivityResult(theRespCode, theRequestCode, theIntent);
        if (theRequestCode == Activity.RESULT_OK) {
            if (theIntent.getData() != null) {
                // A profile pick shows the new picture in both avatar views right away,
                // circle-cropped, with the avatar drawable on error.
                if (theRespCode == 0) {
                    ((RequestBuilder) imageLoader.asDrawable().load(theIntent.getData()).apply(RequestOptions.circleCropTransform())
                            .error(R.drawable.avatar)).into(zoomOutImage);
                    ((RequestBuilder) imageLoader.asDrawable().load(theIntent.getData()).apply(RequestOptions.circleCropTransform())
                            .error(R.drawable.avatar)).into(zoomInImage);
                }
                  Uri selectedImageUri = theIntent.getData();
                String uriPath = "";
                  // The "_data" column gives a file path for the content URI, which
                  // BitmapFactory.decodeFile below needs.
                  String[] projection = {"_data"};
                  Cursor cursor = getActivity().getContentResolver().query(selectedImageUri, projection, null, null, null);
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndex("_data");
                    // A negative index means the provider lacks the column, and uriPath stays
                    // empty.
                    if (columnIndex >= 0 && cursor.moveToFirst()) {
                        uriPath = cursor.getString(columnIndex);
                    }
                    cursor.close();
                    // getString can return null, hence both checks.
                    if (uriPath == null || uriPath.length() <= 0) {
                         String error = app.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong");
                        Toast.makeText(ProfileEditFragment.this.getActivity(), error, Toast.LENGTH_LONG).show();
                    } else {
                        // Keeps the text after the last slash: "/sdcard/DCIM/a.jpg" gives "a.jpg",
                        // which uploadField uses as the upload name and label text.
                        fileName = uriPath.substring(uriPath.lastIndexOf("/") + 1);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // A bounds-only decode fills outWidth/outHeight without allocating pixels,
                        // so the sample size can be chosen first.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(uriPath, options);
                        // The sample size targets 120×120. For file fields it is capped at 8, so a
                        // computed 16 becomes 8 and keeps more detail than a profile picture.
                        int inSampleSize = AppUtils.calculateInSampleSize(options, 120, 120);
                        if (theRespCode == 1 && inSampleSize > 8) {
                            inSampleSize = 8;
                        }
                        options.inSampleSize = inSampleSize;
                        options.inJustDecodeBounds = false;
                        // Second decode, this time with pixels, at the chosen sample size.
                        bitmap = BitmapFactory.decodeFile(uriPath, options);
                    }
                }
                // The type is passed to startImageUpload, but uploadImage does not use it.
                String mimeType = getActivity().getContentResolver().getType(theIntent.getData());
                // The profile picture is compressed at quality 80 and file-field images at 100.
                if (theRespCode == 0 && bitmap != null) {
                        startImageUpload(mimeType, AppUtils.compressBitmap(bitmap, 80));
                } else if (theRespCode == 1 && bitmap != null && !fileName.isEmpty() && pendingImageKey !=  null && pendingImageKey.length()>0) {
                    uploadField(pendingImageKey, fileName, AppUtils.compressBitmap(bitmap, 100));
                }
            }

            // The bitmap is still null when the data, cursor, path or decode was missing, so an
            // empty path shows this toast after the one above.
            if(bitmap == null){
                 String error = app.getLocalizedString(R.string.unsupported_file_alert, "unsupported_file_alert");
                Toast.makeText(ProfileEditFragment.this.getActivity(), error, Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Wires up every view, then builds the dynamic fields from the profile definitions and fills
     * them from stored data, before setting up the phone and name boxes and the save button. Any
     * JSONException stops the field building and is only logged.
     */
    @Override
    public  View
    onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
         View rootView = inflater.inflate(R.layout.profile_zoom_fragment, container, false);

        zoomOutFrame = rootView.findViewById(R.id.frame_zoom_out);
        zoomInFrame = rootView.findViewById(R.id.frame_zoom_in);
        containerLayout = rootView.findViewById(R.id.container_1);
        iconImageView = rootView.findViewById(R.id.icon_image_view);
        zoomOutImage = rootView.findViewById(R.id.zoom_out_image);
        zoomInImage = rootView.findViewById(R.id.zoom_in_image);
        countryCodePicker = rootView.findViewById(R.id.ccp);

         LinearLayout phoneContainer = rootView.findViewById(R.id.phone_number_container);
        LinearLayout stateContainer = rootView.findViewById(R.id.states_list_container);
        stateSpinner = rootView.findViewById(R.id.state_spinner);

        this.app = ApplicationLevel.getInstance();
        this.shortAnimDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        // Only a package name containing this marker turns on the 10-digit phone rule.
        if (getResources().getString(R.string.packageName).contains("exampleinstitute")) {
            tenDigitPhoneOrg = true;
        }
        userSession = UserSession.getInstance(getActivity());
        imageLoader = Glide.with(getActivity());
         // The stored picture version is part of the thumb URL, so a changed version gives a
         // different URL to load.
         String versionNum = userSession.getValue("profilePicVersion");
         String urlString = "https://media.example/readerapi/profile/" + app.getUserId() + "/thumb?&v=" + versionNum;
        ((RequestBuilder) imageLoader.asDrawable().load(urlString).apply(RequestOptions.circleCropTransform()).error(R.drawable.avatar)).into(zoomOutImage);
        ((RequestBuilder) imageLoader.asDrawable().load(urlString).apply(RequestOptions.circleCropTransform()).error(R.drawable.avatar)).into(zoomInImage);
        // Tapping the icon opens the chooser with request code 0, the profile-picture path.
        iconImageView.setOnClickListener(this::onIconClicked);
        fieldsContainer = rootView.findViewById(R.id.inner_container);
         EditText firstNameEditBox = rootView.findViewById(R.id.first_name);
         EditText emailEditText = rootView.findViewById(R.id.edit_profile_email);
        Button saveButton = rootView.findViewById(R.id.save_button);
        phoneEditText = rootView.findViewById(R.id.edit_profile_phone);

         EditText dumyEditBox = rootView.findViewById(R.id.dummy_view);
        firstNameEditBox.setHint(app.getLocalizedString(R.string.name, "name"));
        emailEditText.setHint(app.getLocalizedString(R.string.email, "email"));
        phoneEditText.setHint(app.getLocalizedString(R.string.phone, "phone"));
        saveButton.setText(app.getLocalizedString(R.string.save, "save"));
        try {
             JSONObject userProfile = userSession.getProfileJson();
             String userProfileString = userSession.getProfileData();
             JSONObject profileDataJson = new JSONObject(userProfileString);

            // The GST state picker appears only for INR sessions; elsewhere it is hidden, and
            // submitProfile still reads its current item.
            if (userSession.getCurrency().equals("INR")){
                stateContainer.setVisibility(View.VISIBLE);
                if (profileDataJson.has("gstState")){
                    stateSpinner.setSelection(stateIndex(profileDataJson.getString("gstState")));
                }
            }else {
                stateContainer.setVisibility(View.GONE);
            }
            if (userProfile.has("userProfileFields")) {
                 LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                 JSONArray jsonArray = userProfile.getJSONArray("userProfileFields");
                 // List fields share one fixed size, 40dp high and as wide as the login edit box
                 // width resource.
                 int dialogWidth = AppUtils.dpToPx(getActivity(), getResources().getInteger(R.integer.login_screen_editbox_width));
                 int height = AppUtils.dpToPx(getActivity(), 40);
                 LinearLayout.LayoutParams  layoutParams = new LinearLayout.LayoutParams(dialogWidth, height);
                layoutParams.setMargins(0, AppUtils2.INSTANCE.dimensionToPixels(10.0f), 0, AppUtils2.INSTANCE.dimensionToPixels(10.0f));
                // Every iteration sets these flags, so any field definition at all turns on the
                // name box and the dynamic-field handling in submitProfile.
                for (byte profileIndex = 0; profileIndex < jsonArray.length(); profileIndex = (byte)(profileIndex + 1)) {
                    hasProfileFields = true;
                   hasFirstNameField = true;
                   firstNameEditBox.setVisibility(View.VISIBLE);
                    JSONObject profileItem = jsonArray.getJSONObject(profileIndex);
                     String key = profileItem.getString("key");
                     boolean isEditable = profileItem.optBoolean("isEditable", true);
                    // The phone entry creates no view; it only enables the fixed phone box and
                    // records its label and editability.
                    if (key.equalsIgnoreCase("phone")) {
                        hasPhoneField = true;
                        phoneLabel = profileItem.getString("displayName");
                        phoneEditable = isEditable;
                    } else if (profileItem.has("type") && profileItem.getString("type").equalsIgnoreCase("list")) {
                         LinearLayout listField = (LinearLayout) layoutInflater.inflate(R.layout.dynamic_spinner, null);
                        listField.setLayoutParams(layoutParams);
                         Spinner spinner = (Spinner) listField.findViewById(R.id.list_spinner);
                        spinner.setTag(key);
                         // The spinner list comes from the display name plus the listValues, and
                         // AppUtils.indexOfIgnoreCase finds the stored value in it.
                         List<String> listValues = AppUtils.buildStringList(profileItem.getString("displayName"), profileItem.getJSONArray("listValues"));
                         ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, listValues);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinner.setAdapter(adapter);
                        // Editability is applied only when a value is stored, so unanswered list
                        // fields stay editable.
                        if (profileDataJson.has(key)) {
                            spinner.setSelection(AppUtils.indexOfIgnoreCase(
                                    profileDataJson.getString(key), listValues));
                            spinner.setEnabled(isEditable);
                        }
                        fieldsContainer.addView(listField);
                    } else if (profileItem.has("type") && profileItem.getString("type").equalsIgnoreCase("radio")) {
                         // Radio fields get a labelled container with one button per list value,
                         // tagged by key so submitProfile can read the checked button.
                         LinearLayout radioContainer = (LinearLayout) layoutInflater.inflate(R.layout.dynamic_radio_button_container, null);
                         int containerWidth = AppUtils.dpToPx(getActivity(), getResources().getInteger(R.integer.login_screen_editbox_width));
                        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(containerWidth, -2);
                        containerParams.setMargins(5, AppUtils2.INSTANCE.dimensionToPixels(10.0f), 0, AppUtils2.INSTANCE.dimensionToPixels(6.0f));
                        radioContainer.setLayoutParams(containerParams);
                        ((TextView) radioContainer.findViewById(R.id.radio_button_label)).setText(profileItem.getString("displayName"));
                         RadioGroup radioGroup = (RadioGroup) radioContainer.findViewById(R.id.radio_group);
                        radioGroup.setTag(key);
                         boolean isValueSet = profileDataJson.has(key);
                         JSONArray listValues = profileItem.getJSONArray("listValues");
                        for (byte i = 0; i < listValues.length(); i = (byte)(i + 1)) {
                             RadioButton radioButton = new RadioButton(getActivity());
                            // Unique generated ids let the RadioGroup track the checked button and
                            // let findViewById resolve it in submitProfile.
                            radioButton.setId(View.generateViewId());
                            radioButton.setText(listValues.getString(i));
                            // The stored value is matched case-insensitively; if none matches, no
                            // button is checked.
                            if (isValueSet && listValues.getString(i).equalsIgnoreCase(profileDataJson.getString(key))) {
                                radioButton.setChecked(true);
                            }
                            radioGroup.addView(radioButton);
                        }
                        // Locking applies to the group and each child button, but only when a
                        // value is stored.
                        if (isValueSet) {
                            radioGroup.setEnabled(isEditable);
                            for (int c = 0; c < radioGroup.getChildCount(); c++) {
                                radioGroup.getChildAt(c).setEnabled(isEditable);
                            }
                        }
                        fieldsContainer.addView(radioContainer);
                    } else if (!profileItem.has("type") || !profileItem.getString("type").equalsIgnoreCase("file")) {
                         // This branch covers any type other than list, radio and file, including
                         // entries with no type.
                         View editTextContainer = layoutInflater.inflate(R.layout.dynamic_edit_text, null);
                        EditText editText = editTextContainer.findViewById(R.id.edit_text_view);
                        editText.setHint(profileItem.getString("displayName"));
                         int width = (int) getResources().getDimension(R.dimen.login_screen_editbox_width);
                         FrameLayout.LayoutParams editTextParams = new FrameLayout.LayoutParams(width, -2);
                        editTextParams.setMargins(0, AppUtils2.INSTANCE.dimensionToPixels(6.0f), 0, AppUtils2.INSTANCE.dimensionToPixels(6.0f));
                        editTextParams.gravity = Gravity.CENTER_HORIZONTAL;
                        editText.setLayoutParams(editTextParams);
                        editText.setTag(key);
                        // "number" fields get numeric input; every other type, date included, gets
                        // plain text input.
                        if (profileItem.optString("type").equalsIgnoreCase("number")) {
                            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                        } else {
                            editText.setInputType(InputType.TYPE_CLASS_TEXT);
                        }
                        // Date fields can't take focus, so typing is blocked, and a tap opens
                        // showDatePicker, which writes year-MM-dd.
                        if (profileItem.optString("type").equalsIgnoreCase("date")) {
                            editText.setFocusable(false);
                            editText.setOnClickListener(view -> showDatePicker(editText, view));
                        }
                        // An empty stored string is treated as no value and leaves the hint
                        // showing.
                        if (profileDataJson.has(key) && !profileDataJson.getString(key).isEmpty()) {
                            editText.setText(profileDataJson.getString(key));
                        }
                        // Editability is applied only to filled boxes, so empty fields can always
                        // be completed.
                        if (!editText.getText().toString().isEmpty()) {
                            editText.setEnabled(isEditable);
                        }
                        fieldsContainer.addView(editTextContainer);
                    } else {
                        // File fields tag the label EditText with the key, so submitProfile finds
                        // an EditText and then checks the type to read uploadedFiles.
                        boolean isValueSet = profileDataJson.has(key);
                        LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.dynamic_file_upload_container, null);
                        int imageWidth = AppUtils.dpToPx(getActivity(), getResources().getInteger(R.integer.login_screen_editbox_width));
                        LinearLayout.LayoutParams imageFileParams = new LinearLayout.LayoutParams(imageWidth, -2);
                        imageFileParams.setMargins(0, AppUtils2.INSTANCE.dimensionToPixels(10.0f), 0, AppUtils2.INSTANCE.dimensionToPixels(10.0f));
                        linearLayout.setLayoutParams(imageFileParams);
                        ImageView imageView = linearLayout.findViewById(R.id.img_file);
                        EditText uploadButtonLabel = linearLayout.findViewById(R.id.upload_button_label);
                        Button uploadButton = linearLayout.findViewById(R.id.dynamic_upload_button);
                        uploadButtonLabel.setHint(profileItem.getString("displayName"));
                        uploadButtonLabel.setTag(key);
                        if (isValueSet) {
                             String urlText = profileDataJson.getString(key);
                            // The stored name is kept unchanged in the map, so saving without a
                            // new upload sends the same file again.
                            uploadedFiles.put(key, urlText);
                            // As in uploadField, the session query joins with "&" after an
                            // existing "?v=" and with "?" otherwise.
                            if (urlText.contains("?v=")) {
                                urlText = urlText + "&authToken=" + app.getSessionId() + "&userId=" + app.getUserId() + "&orgId=" + app.getOrganisationId() + "&mobile=mobile";
                            } else {
                                urlText = urlText + "?authToken=" + app.getSessionId() + "&userId=" + app.getUserId() + "&orgId=" + app.getOrganisationId() + "&mobile=mobile";
                            }
                             // Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, so the preview
                             // loads at the image's original size, with a cross-fade.
                             String imageUrl = "https://media.example/readerapi/profile/images/" + urlText;
                            ((RequestBuilder) imageLoader.load(imageUrl)
                                    .transition(DrawableTransitionOptions.withCrossFade())
                                    .override(Integer.MIN_VALUE)).into(imageView);
                            imageView.setVisibility(View.VISIBLE);
                            // The upload button is locked only when a file is already stored;
                            // fields with no file keep the default enabled state.
                            uploadButton.setEnabled(isEditable);
                            if (isEditable) {
                                uploadButton.setAlpha(1.0f);
                            } else {
                                uploadButton.setAlpha(0.4f);
                            }
                        } else {
                            imageView.setVisibility(View.GONE);
                        }
                        // Each button captures its own key and preview, which startFileUpload
                        // stores as the pending upload.
                        uploadButton.setOnClickListener(view -> onFileUploadClicked(key, imageView, view));
                        fieldsContainer.addView(linearLayout);
                    }
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after the field loop, because hasPhoneField and phoneEditable are set while it
        // reads the phone entry.
        if (hasPhoneField) {
            countryCodePicker.registerPhoneNumberTextView(phoneEditText);
            // The default country comes from AppUtils.getUserPhone and must be applied before the
            // stored number is split below.
            countryCodePicker.setDefaultCountryUsingNameCodeAndApply(AppUtils.getUserPhone(getActivity()));
            String userPhone = userSession.getValue("phone");
            if (!userPhone.isEmpty()) {
                 String countryCode = countryCodePicker.getSelectedCountryCodeWithPlus();
                // A number starting with the selected code is shown without it: "+919876543210"
                // with "+91" gives "9876543210".
                if (userPhone.startsWith(countryCode)) {
                    phoneEditText.setText(userPhone.replace(countryCode, ""));
                } else {
                    phoneEditText.setText(userPhone);
                }
            } else {
                phoneEditText.setHint(phoneLabel);
            }
            phoneContainer.setVisibility(View.VISIBLE);
            if(tenDigitPhoneOrg){
                applyPhoneLengthFilter();
            }
            // The phone is locked only when a number is already shown and the field is not
            // editable. phoneEnabled then keeps onSaveClicked and submitProfile from reading or
            // sending it.
            boolean flag = true;
            if (!phoneEditText.getText().toString().isEmpty() && !phoneEditable) {
                flag = false;
            }
            if (!flag) {
                phoneEditText.setEnabled(false);
                countryCodePicker.setClickable(false);
                phoneEnabled = false;
            } else {
                phoneEditText.setEnabled(true);
                countryCodePicker.setClickable(true);
                phoneEnabled = true;
            }
        } else {
            phoneContainer.setVisibility(View.GONE);
        }
        // The name box is filled only when at least one profile field definition exists.
        if (hasFirstNameField) {
            firstNameEditBox.setText(userSession.getValue("fname"));
        }
        emailEditText.setText(userSession.getEmail());



        // The save handler gets the name box and the hidden dummy box, which takes focus after
        // saving.
        saveButton.setOnClickListener(view -> onSaveClicked(firstNameEditBox, dumyEditBox, view));
        Handler imageHandler = new Handler();
        return rootView;
    }

    /**
     * Uploads the picture bytes and returns "true" only on HTTP 200, also raising
     * HomeScreenActivityDemo.profileUpdated. Any exception returns "false". It runs on the
     * AsyncTask's background thread.
     */
    public String
    uploadImage(String mimeType, byte[] theImageData)  {

         String imageName;
        try {
            // The bytes are always JPEG (AppUtils.compressBitmap), so the name ends in ".jpg" and
            // the type is image/jpeg. The millisecond clock keeps successive names distinct.
            imageName = String.format("profile_%d.jpg", new Object[]{Long.valueOf(new Date().getTime())});
            Map<String, String> formParams = new HashMap<>();
            ApiResponse response = ApiClient.uploadFile("/users/" + app.getUserId() + "/uploadpic", formParams, theImageData, imageName, "image/jpeg");
            // The static flag is set only here, on a successful upload.
            if (response.getStatusCode() == 200) {
                HomeScreenActivityDemo.profileUpdated = true;
                return "true";
            } else {
                return "false";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "false";
        }
    }
}
