/*
 * Lets a user fill in or view one car of an e-claim: its plate type, plate number, province, car
 * type, chassis, brand and colour, plus the list of victims linked to that car. onCreate binds the
 * views and loads carData from the "carData" JSON extra, or starts an empty car. onResume copies
 * carData into the views and rebuilds the victim rows; onPause and onConfClicked copy the views
 * back through updateCarData. Victims are added or edited in EClaimVictimActivity under request
 * code 103, and a photo returned under request code 1 is read into bytes for MultiTaskRunnable.
 * onConfClicked validates the form and returns the car as JSON in the "carData" result extra.
 */
package app.cyrolor.com.Activity.EClaim;

import app.command.callbacks.ActionClickListener2;
import app.command.callbacks.AppUtils;
import app.command.callbacks.InvalidFieldFilter;
import app.command.callbacks.MultiCheckedChangeListener;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.baseui.BaseActivity;
import app.cyrolor.com.UI.InputDropListView;
import app.cyrolor.com.UI.InputRadioGroupView;
import app.cyrolor.com.UI.InputTextView;
import app.cyrolor.com.UI.TitleView;
import app.cyrolor.com.data.EClaimCar;
import app.cyrolor.com.data.EClaimCarType;
import app.cyrolor.com.data.EClaimData;
import app.cyrolor.com.data.EClaimProvinceforCarPlate;
import app.cyrolor.com.data.EClaimTitleName;
import app.cyrolor.com.data.EClaimVictim;

import app.recognition.PlateRecognizer;

import app.cyrolor.com.R;

import text.MessageStrings;

import callbacks.MultiTaskRunnable;
import callbacks.ProvinceDismissListener;
import callbacks.ProvinceSelectListener;

import app.geo.AppHelper;

import handlers.ClickHandler;

import id.Assertions;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import json.JsonSerializer;

import graphics.BitmapScaler;

import text.StringUtils;

import guard.ClickGuard;
import viewutil.FormValidator;

import formatting.TextFieldWatcher;

import runnables.ViewModeRunnable;

public final class EClaimCarActivity extends BaseActivity {
    /**
     * Assigned once, to 0, in the static block below; that is also the default cmdSubType read
     * from the intent.
     */
    public static final int NO_SUB_TYPE;
    /** The name InvalidFieldFilter kind 3 reads the same constant under. */
    public static final int CODE_DRIVER = 0;
    public ScrollView scrollView;
    public InputRadioGroupView radioPlateType;
    public InputDropListView inputProvince;
    public InputDropListView inputCarType;
    public LinearLayout frameCarDetail;
    public LinearLayout carDetailPanel;
    public LinearLayout carExtraPanel;
    public InputTextView inputPlateNumber;
    public InputTextView inputCarChassis;
    public InputTextView inputCarBrand;
    public InputTextView inputCarColor;
    /**
     * Created in onCreate, either empty or parsed from the "carData" extra; code reads it through
     * getCarData, which throws while it is still null.
     */
    public EClaimCar carData;
    /**
     * Sent back as the "claimDelete" extra only when it is non-null and holds at least one entry.
     */
    public ArrayList<EClaimData.EClaimDelete> claimDeletes;
    public LinearLayout llVictimListView;
    /**
     * Set in onActivityResult for request code 1, from the returned data or the OCR file.
     */
    public Uri imageUriOCR;
    /**
     * Above zero, this hides the add-victim controls and each row's remove button, as viewMode
     * does.
     */
    public int cmdSubType;
    public boolean viewMode;
    /**
     * Attached to every plate-type radio button in onCreate.
     */
    public MultiCheckedChangeListener checkedChangeListener = new MultiCheckedChangeListener(1, this);
    /**
     * Holds two parallel arrays built from the same province list, so index i of labels (full
     * names) matches index i of values (short names).
     */
    public InputDropListView.DataAdapter provinceAdapter = new InputDropListView.DataAdapter() {
        public String[] labels = new String[0];
        public String[] values = new String[0];

        @Override
        public final boolean canSelect(int i) {
            // Stores the short name at the chosen index, not the label, as the car's city.
            EClaimCarActivity.this.getCarData().setCarCity(this.values[i]);
            return true;
        }

        @Override
        public final void refresh() {
            // A null province list is treated as empty, which leaves both arrays empty and the
            // drop list with no choices.
            EClaimProvinceforCarPlate.JSONData[] provinceforCarPlate = EClaimProvinceforCarPlate.Companion.instance().getProvinceforCarPlate();
            if (provinceforCarPlate == null) {
                provinceforCarPlate = new EClaimProvinceforCarPlate.JSONData[0];
            }
            int i = 0;
            int length = provinceforCarPlate.length;
            String[] names = new String[length];
            for (int i2 = 0; i2 < length; i2++) {
                // A missing name becomes an empty label rather than being skipped, so labels and
                // values keep the same length and order.
                String str = "";
                String changwatname = provinceforCarPlate[i2].getCHANGWATNAME();
                if (changwatname != null) {
                    str = changwatname;
                }
                names[i2] = str;
            }
            this.labels = names;
            int length2 = provinceforCarPlate.length;
            String[] shortNames = new String[length2];
            // A second pass over the same array builds the values; a missing short name also
            // becomes "".
            while (i < length2) {
                String changwatshortname = provinceforCarPlate[i].getCHANGWATSHORTNAME();
                if (changwatshortname == null) {
                    changwatshortname = "";
                }
                shortNames[i] = changwatshortname;
                i++;
            }
            this.values = shortNames;
        }

        @Override
        public final String[] getValues2() {
            return this.values;
        }

        @Override
        public final String[] getLabels2() {
            return this.labels;
        }
    };
    /**
     * Works like the province adapter: labels are car-list names, values are car-list ids, and
     * picking an entry stores the id as the car type.
     */
    public InputDropListView.DataAdapter carTypeAdapter = new InputDropListView.DataAdapter() {
        public String[] labels = new String[0];
        public String[] values = new String[0];

        @Override
        public final boolean canSelect(int i) {
            EClaimCarActivity.this.getCarData().setCarType(this.values[i]);
            return true;
        }

        @Override
        public final void refresh() {
            // A null list from the car-type source is treated as empty.
            EClaimCarType.JSONData[] carTypeData = EClaimCarType.Companion.instance().getCarTypeData();
            if (carTypeData == null) {
                carTypeData = new EClaimCarType.JSONData[0];
            }
            int i = 0;
            int length = carTypeData.length;
            String[] names = new String[length];
            for (int i2 = 0; i2 < length; i2++) {
                String str = "";
                String carlistName = carTypeData[i2].getCarlistName();
                if (carlistName != null) {
                    str = carlistName;
                }
                names[i2] = str;
            }
            this.labels = names;
            int length2 = carTypeData.length;
            String[] ids = new String[length2];
            while (i < length2) {
                String carlistId = carTypeData[i].getCarlistId();
                if (carlistId == null) {
                    carlistId = "";
                }
                ids[i] = carlistId;
                i++;
            }
            this.values = ids;
        }

        @Override
        public final String[] getValues2() {
            return this.values;
        }

        @Override
        public final String[] getLabels2() {
            return this.labels;
        }
    };

    static {
        NO_SUB_TYPE = 0;
    }

    /**
     * Copies the form into carData according to the plate-type radio value. "2" stores the
     * txt_plateType_3 text as the plate and clears city, brand, colour and chassis. "3" stores the
     * txt_plateType_2 text, keeps the province and chassis and clears brand and colour. Any other
     * value stores the typed plate, province, brand, colour and chassis. Called from onPause and
     * before the result is built in onConfClicked.
     */
    public final void updateCarData() {
        // The account number is blanked on every call, whichever plate type is chosen.
        getCarData().setAccNo("");
        String value = getRadioPlateType().getValue();
        if (Assertions.areEqual(value, "2")) {
            getCarData().setCarPlate(getString(R.string.txt_plateType_3));
            getCarData().setCarCity(null);
            getCarData().setCarBrand(null);
            getCarData().setCarColor(null);
            getCarData().setCarChassis(null);
        } else {
            if (Assertions.areEqual(value, "3")) {
                getCarData().setCarPlate(getString(R.string.txt_plateType_2));
                getCarData().setCarCity(getInputProvince().getSelectedValue());
                getCarData().setCarBrand(null);
                getCarData().setCarColor(null);
            } else {
                getCarData().setCarPlate(getInputPlateNumber().getText());
                getCarData().setCarCity(getInputProvince().getSelectedValue());
                EClaimCar car = getCarData();
                InputTextView inputTextView = this.inputCarBrand;
                // Brand and colour are read from the fields directly, with the same uninitialized
                // check the getters below make.
                if (inputTextView == null) {
                    Assertions.throwUninitializedProperty("inputCarBrand");
                    throw null;
                }
                car.setCarBrand(inputTextView.getText());
                EClaimCar car2 = getCarData();
                InputTextView inputTextView2 = this.inputCarColor;
                if (inputTextView2 == null) {
                    Assertions.throwUninitializedProperty("inputCarColor");
                    throw null;
                }
                car2.setCarColor(inputTextView2.getText());
            }
            getCarData().setCarChassis(getInputCarChassis().getText());
        }
    }

    /**
     * Can throw only before onCreate has assigned carData; once onCreate has run, the field is
     * always set.
     */
    public final EClaimCar getCarData() {
        EClaimCar eClaimCar = this.carData;
        if (eClaimCar != null) {
            return eClaimCar;
        }
        Assertions.throwUninitializedProperty("carData");
        throw null;
    }

    /**
     * This and the getters below return the view bound in onCreate, or throw through Assertions if
     * it has not been bound yet.
     */
    public final InputTextView getInputCarChassis() {
        InputTextView inputTextView = this.inputCarChassis;
        if (inputTextView != null) {
            return inputTextView;
        }
        Assertions.throwUninitializedProperty("inputCarChassis");
        throw null;
    }

    public final InputTextView getInputPlateNumber() {
        InputTextView inputTextView = this.inputPlateNumber;
        if (inputTextView != null) {
            return inputTextView;
        }
        Assertions.throwUninitializedProperty("inputPlateNumber");
        throw null;
    }

    public final InputDropListView getInputProvince() {
        InputDropListView inputDropListView = this.inputProvince;
        if (inputDropListView != null) {
            return inputDropListView;
        }
        Assertions.throwUninitializedProperty("inputProvince");
        throw null;
    }

    public final InputRadioGroupView getRadioPlateType() {
        InputRadioGroupView inputRadioGroupView = this.radioPlateType;
        if (inputRadioGroupView != null) {
            return inputRadioGroupView;
        }
        Assertions.throwUninitializedProperty("radioPlateType");
        throw null;
    }

    /**
     * Rebuilds the victim rows from carData's victims in list order. Each row shows a 1-based
     * number, the title and name, a gender label and the card number. The row's zero-based
     * position is written back into the victim as vicIndex, so an edit returned through
     * onActivityResult replaces the same slot.
     */
    public final void refreshVictimList() {
        View findViewById = findViewById(R.id.llVictimListView);
        Assertions.checkNotNullExpressionValue("findViewById(R.id.llVictimListView)", findViewById);
        LinearLayout linearLayout = (LinearLayout) findViewById;
        this.llVictimListView = linearLayout;
        // The old rows are removed first, so calling this from onResume and after each result does
        // not add the same victims twice.
        linearLayout.removeAllViews();
        Iterator<EClaimVictim> it = getCarData().getVictims().iterator();
        int i = 0;
        while (true) {
            if (!it.hasNext()) {
                return;
            }
            // i is the zero-based index and i2 is the number shown; the third victim gets i = 2
            // and is shown as number 3.
            int i2 = i + 1;
            final EClaimVictim next = it.next();
            View inflate = getLayoutInflater().inflate(R.layout.rowitem_eclaim_detail_victim, (ViewGroup) null);
            LinearLayout linearLayout2 = (LinearLayout) inflate.findViewById(R.id.header);
            TextView textView = (TextView) inflate.findViewById(R.id.tvNo);
            TextView textView2 = (TextView) inflate.findViewById(R.id.tvName);
            TextView textView3 = (TextView) inflate.findViewById(R.id.tvCardID);
            FrameLayout frameLayout = (FrameLayout) inflate.findViewById(R.id.flRemove);
            // onActivityResult reads this index back later: a victim edited from this row returns
            // vicIndex 2 and replaces victims[2].
            next.setVicIndex(Integer.valueOf(i));
            textView.setText("ลำดับที่ " + i2);
            String vtmTitleName = next.getVtmTitleName();
            String str = "";
            // A null or empty title code shows no title; any other code is turned into its title
            // text by EClaimTitleName.
            if (vtmTitleName == null || Assertions.areEqual(next.getVtmTitleName(), "")) {
                vtmTitleName = "";
            } else {
                StringBuilder o = MessageStrings.newBuilder("");
                EClaimTitleName instance = EClaimTitleName.Companion.instance();
                String vtmTitleName2 = next.getVtmTitleName();
                if (vtmTitleName2 == null) {
                    vtmTitleName2 = "";
                }
                o.append(instance.getTitleNameByIndex(vtmTitleName2));
                vtmTitleName = o.toString();
            }
            // Only "M" and "F" get a gender label; a null or any other value leaves it empty.
            if (next.getVtmGender() != null) {
                if (Assertions.areEqual(next.getVtmGender(), "M")) {
                    str = "ชาย";
                } else if (Assertions.areEqual(next.getVtmGender(), "F")) {
                    str = "หญิง";
                }
            }
            textView2.setText(MessageStrings.newBuilder(vtmTitleName).append(next.getVtmName()).append(' ').append(next.getVtmSurname()).toString());
            StringBuilder sb = new StringBuilder();
            sb.append(getString(R.string.txt_sex)).append(str).append(" id ");
            String cardNumber = "";
            if (next.getVtmCardNumber() != null) {
                cardNumber = next.getVtmCardNumber();
            }
            textView3.setText(sb.append(cardNumber).toString());
            // The tag pairs the car number with this row's index and the victim's own number, and
            // is used as the remove frame's tag.
            final EClaimData.EClaimTag eClaimTag = new EClaimData.EClaimTag(0, getCarData().getCarNo(), i, next.getVicNo());
            // The header is tagged with the victim object and the remove frame with the EClaimTag,
            // each with its own listener.
            linearLayout2.setTag(next);
            linearLayout2.setOnClickListener(new ClickHandler(this, 1));
            // Same condition that hides the add-victim controls in onCreate, so view mode and
            // sub-typed claims offer no removal.
            if (this.cmdSubType > 0 || this.viewMode) {
                frameLayout.setVisibility(View.GONE);
            }
            frameLayout.setTag(eClaimTag);
            frameLayout.setOnClickListener(new ActionClickListener2(this, 5, next));
            LinearLayout linearLayout3 = this.llVictimListView;
            if (linearLayout3 == null) {
                Assertions.throwUninitializedProperty("llVictimListView");
                throw null;
            }
            linearLayout3.addView(inflate);
            i = i2;
        }
    }

    /**
     * Does nothing when PlateRecognizer holds no results. Otherwise it lists each result's
     * formatted plate number as a dialog item. The province at the same index goes in a parallel
     * array that is handed to ProvinceSelectListener with the plate list.
     */
    public final void onAutoPlateClicked(View view) {
        if (PlateRecognizer.getInstance().results.size() < 1) {
            return;
        }
        AlertDialog.Builder aVar = new AlertDialog.Builder(this);
        aVar.setTitle("กรุณาเลือกทะเบียนรถ");
        String[] strArr = new String[PlateRecognizer.getInstance().results.size()];
        String[] strArr2 = new String[PlateRecognizer.getInstance().results.size()];
        int i = 0;
        for (PlateRecognizer.PlateResult plateResult : PlateRecognizer.getInstance().results) {
            strArr[i] = TextFieldWatcher.format(plateResult.plateNumber);
            strArr2[i] = plateResult.province;
            i++;
        }
        ProvinceSelectListener onClickListener = new ProvinceSelectListener(this, strArr, strArr2, 1);
        aVar.setItems(strArr, onClickListener);
        aVar.setOnDismissListener(new ProvinceDismissListener(1));
        aVar.create().show();
    }

    @Override
    public final void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        if (i == 103 && i2 == RESULT_OK && intent != null) {
            String stringExtra = intent.getStringExtra("victimData");
            if (stringExtra != null) {
                EClaimVictim eClaimVictim = AppUtils.fromJson(EClaimVictim.class, stringExtra);
                // No vicIndex means a new victim, which is appended. Otherwise the victim replaces
                // the list entry at that index, which refreshVictimList set.
                if (eClaimVictim.getVicIndex() == null) {
                    getCarData().getVictims().add(eClaimVictim);
                } else {
                    ArrayList<EClaimVictim> victims = getCarData().getVictims();
                    Integer vicIndex = eClaimVictim.getVicIndex();
                    Assertions.checkNotNull(vicIndex);
                    victims.set(vicIndex.intValue(), eClaimVictim);
                }
            }
            // The list is rebuilt whenever the result is OK and an intent came back, even if it
            // had no "victimData" extra.
            refreshVictimList();
        } else if (i == 1 && i2 == RESULT_OK) {
            // The loading panel is shown here; on the failing path the catch below removes it
            // again.
            showLoadingPanel();
            // A picked picture comes back as the intent's data; a camera shot is the OCR file.
            imageUriOCR = intent != null && intent.getData() != null ? intent.getData() : Uri.fromFile(AppHelper.getOcrImageFile(this));
            ContentResolver contentResolver = getContentResolver();
            Uri uri = this.imageUriOCR;
            if (uri == null) {
                Assertions.throwUninitializedProperty("imageUriOCR");
                throw null;
            }
            contentResolver.notifyChange(uri, null);
            ContentResolver contentResolver2 = getContentResolver();
            try {
                Uri uri2 = this.imageUriOCR;
                if (uri2 == null) {
                    Assertions.throwUninitializedProperty("imageUriOCR");
                    throw null;
                }
                InputStream openInputStream = contentResolver2.openInputStream(uri2);
                Bitmap decodeStream = BitmapFactory.decodeStream(openInputStream);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // Rescaling happens only when a side is over 1600, and each side is capped on its
                // own. A 3200x1200 picture asks BitmapScaler for 1600x1200, and a 3200x2400 one
                // for 1600x1600.
                if (decodeStream.getWidth() > 1600 || decodeStream.getHeight() > 1600) {
                    int width = decodeStream.getWidth() <= 1600 ? decodeStream.getWidth() : 1600;
                    int height = decodeStream.getHeight() <= 1600 ? decodeStream.getHeight() : 1600;
                    decodeStream = BitmapScaler.scale(decodeStream, width, height);
                    // The scaled bitmap is encoded as JPEG at quality 100, and those in-memory
                    // bytes replace the stream that is sent on.
                    decodeStream.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                    openInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
                } else {
                    // Decoding read the stream to its end, so the photo is opened again to be sent.
                    openInputStream = contentResolver2.openInputStream(uri2);
                }
                int width2 = (int) (decodeStream.getWidth() * 0.555d);
                int height2 = (int) (width2 * 0.8d);
                int width3 = (int) ((decodeStream.getWidth() * 0.5d) - (width2 * 0.5d));
                int height3 = (int) ((decodeStream.getHeight() * 0.5d) - (height2 * 0.5d));
                Rect rect = new Rect(0, 0, width2, height2);
                rect.offset(width3, height3);
                if (openInputStream != null) {
                    // The whole stream is read in chunks until its end, for both the in-memory
                    // stream made above and a stream that was not rescaled.
                    ByteArrayOutputStream readBuffer = new ByteArrayOutputStream();
                    byte[] chunk = new byte[8192];
                    int count;
                    while ((count = openInputStream.read(chunk)) != -1) {
                        readBuffer.write(chunk, 0, count);
                    }
                    byte[] bArr = readBuffer.toByteArray();
                    openInputStream.close();
                    // The bytes reach MultiTaskRunnable (kind 1) 500 ms later through a Handler on
                    // the calling thread's looper.
                    new Handler().postDelayed(new MultiTaskRunnable(this, 1, bArr), 500L);
                }
            } catch (Exception e) {
                removeLoadingPanel();
            }
        }
    }

    /**
     * Request code 103 sends the victim activity's result to the first branch of onActivityResult.
     */
    public final void onAddVictim(View view) {
        ClickGuard.guard(view);
        startActivityForResult(new Intent(this, EClaimVictimActivity.class), 103);
    }

    /**
     * Validates every view under the content view, collecting the invalid fields in arrayList. If
     * any are found it scrolls to the first one and stops. Otherwise it saves the form into
     * carData, marks the car as updated and returns it, plus any deletions, as JSON with
     * RESULT_OK.
     */
    public final void onConfClicked(View view) {
        ClickGuard.guard(view);
        ArrayList arrayList = new ArrayList();
        ViewGroup viewGroup = (ViewGroup) findViewById(16908290);
        // Kind 3 of InvalidFieldFilter is the one the CODE_DRIVER note refers to; it fills
        // arrayList as the validator walks the views.
        InvalidFieldFilter invalidFieldFilter = new InvalidFieldFilter(3, arrayList);
        new FormValidator(invalidFieldFilter).validate(viewGroup);
        if (arrayList.size() > 0) {
            ScrollView scrollView = this.scrollView;
            if (scrollView != null) {
                ClickGuard.scrollToView(scrollView, (View) arrayList.get(0));
            } else {
                Assertions.throwUninitializedProperty("scrollView");
                throw null;
            }
        }
        // Stops after the scroll whenever at least one field failed, so no result is set.
        if (arrayList.size() != 0) {
            return;
        }
        updateCarData();
        // The update flag is set before serialising, so the returned JSON carries it.
        getCarData().setUpdate(true);
        Intent intent = new Intent();
        intent.putExtra("carData", new JsonSerializer().toJson(getCarData()));
        ArrayList<EClaimData.EClaimDelete> arrayList2 = this.claimDeletes;
        if (arrayList2 != null && arrayList2.size() > 0) {
            intent.putExtra("claimDelete", new JsonSerializer().toJson(this.claimDeletes));
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eclaim_car);
        View findViewById = findViewById(R.id.scrollView);
        Assertions.checkNotNullExpressionValue("findViewById(R.id.scrollView)", findViewById);
        this.scrollView = (ScrollView) findViewById;
        View findViewById2 = findViewById(R.id.inputCarType);
        Assertions.checkNotNullExpressionValue("findViewById(R.id.inputCarType)", findViewById2);
        this.inputCarType = (InputDropListView) findViewById2;
        View findViewById3 = findViewById(R.id.radioPlateType);
        Assertions.checkNotNullExpressionValue("findViewById(R.id.radioPlateType)", findViewById3);
        this.radioPlateType = (InputRadioGroupView) findViewById3;
        InputDropListView inputDropListView = this.inputCarType;
        if (inputDropListView == null) {
            Assertions.throwUninitializedProperty("inputCarType");
            throw null;
        }
        inputDropListView.setAdapter(this.carTypeAdapter);
        View findViewById4 = findViewById(R.id.inputProvince);
        Assertions.checkNotNullExpressionValue("findViewById(R.id.inputProvince)", findViewById4);
        this.inputProvince = (InputDropListView) findViewById4;
        getInputProvince().setAdapter(this.provinceAdapter);
        View findViewById5 = findViewById(R.id.frameCarDetail);
        Assertions.checkNotNullExpressionValue("findViewById(R.id.frameCarDetail)", findViewById5);
        this.frameCarDetail = (LinearLayout) findViewById5;
        this.carDetailPanel = findViewById(R.id.carDetailPanel);
        this.carExtraPanel = findViewById(R.id.carExtraPanel);
        View findViewById6 = findViewById(R.id.inputCarChassis);
        Assertions.checkNotNullExpressionValue("findViewById(R.id.inputCarChassis)", findViewById6);
        this.inputCarChassis = (InputTextView) findViewById6;
        View findViewById7 = findViewById(R.id.inputPlateNumber);
        Assertions.checkNotNullExpressionValue("findViewById(R.id.inputPlateNumber)", findViewById7);
        this.inputPlateNumber = (InputTextView) findViewById7;
        View findViewById8 = findViewById(R.id.inputCarBrand);
        Assertions.checkNotNullExpressionValue("findViewById(R.id.inputCarBrand)", findViewById8);
        this.inputCarBrand = (InputTextView) findViewById8;
        View findViewById9 = findViewById(R.id.inputCarColor);
        Assertions.checkNotNullExpressionValue("findViewById(R.id.inputCarColor)", findViewById9);
        this.inputCarColor = (InputTextView) findViewById9;
        // The removal step runs only if the new watcher already holds an EditText. The watcher is
        // then pointed at the plate field and attached, so plate input goes through
        // TextFieldWatcher.
        TextFieldWatcher textFieldWatcher = new TextFieldWatcher();
        EditText editText = getInputPlateNumber().getEditText();
        TextView textView = textFieldWatcher.editText;
        if (textView != null) {
            textView.removeTextChangedListener(textFieldWatcher);
        }
        textFieldWatcher.editText = editText;
        editText.addTextChangedListener(textFieldWatcher);
        int size = getRadioPlateType().getRadioButton().size();
        for (int i = 0; i < size; i++) {
            Object obj = getRadioPlateType().getRadioButton().get(i);
            Assertions.checkNotNullExpressionValue("radioPlateType.radioButton[i]", obj);
            RadioButton radioButton = (RadioButton) obj;
            // Each button's tag is replaced by its String form; a button without a tag would throw
            // here.
            radioButton.setTag(radioButton.getTag().toString());
            radioButton.setOnCheckedChangeListener(this.checkedChangeListener);
        }
        // An empty car is set before the extra is read, so carData is never null after onCreate,
        // even when no car was passed in.
        this.carData = new EClaimCar();
        Intent intent = getIntent();
        String stringExtra = intent.getStringExtra("carData");
        if (stringExtra != null) {
            Object b = new JsonSerializer().fromJson(EClaimCar.class, stringExtra);
            Assertions.checkNotNullExpressionValue("Gson().fromJson(carJson, EClaimCar::class.java)", b);
            this.carData = (EClaimCar) b;
        }
        // Without extras cmdSubType is 0 and viewMode is false, so the add-victim controls stay
        // visible.
        this.cmdSubType = intent.getIntExtra("cmdSubType", 0);
        boolean booleanExtra = intent.getBooleanExtra("viewMode", false);
        this.viewMode = booleanExtra;
        if (this.cmdSubType > 0 || booleanExtra) {
            findViewById(R.id.txtAddVictim).setVisibility(View.GONE);
            findViewById(R.id.addNewButton).setVisibility(View.GONE);
        }
        TitleView titleView = (TitleView) findViewById(R.id.frameTitle);
        // The title's right-hand text click is handled by ClickHandler kind 0.
        titleView.setOnClickedRightText(new ClickHandler(this, 0));
    }

    @Override
    public final void onPause() {
        // Saving the form here matters because onResume refills every field from carData. Without
        // it, edits made before opening the camera or the victim screen would be lost on return.
        super.onPause();
        updateCarData();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The radio is chosen from the stored plate text by two fixed substring checks: the first
        // match gives "3", the second "2", and no match or a null plate gives "1".
        getRadioPlateType().setRadio(getCarData().getCarPlate() != null ? StringUtils.contains(getCarData().getCarPlate(), "\u0e1b\u0e49\u0e32\u0e22\u0e41\u0e14\u0e07") ? "3" : StringUtils.contains(getCarData().getCarPlate(), "\u0e44\u0e21\u0e48\u0e17\u0e23\u0e32\u0e1a") ? "2" : "1" : "1");
        InputTextView plateNumberView = getInputPlateNumber();
        String carPlate = getCarData().getCarPlate();
        if (carPlate == null) {
            carPlate = "";
        }
        // The stored plate text is put back in the plate field for every plate type, with null
        // shown as empty.
        plateNumberView.setText(carPlate);
        // Province and car type are shown only when set and non-empty; otherwise the drop lists
        // keep what they showed before.
        if (getCarData().getCarCity() != null && !Assertions.areEqual(getCarData().getCarCity(), "")) {
            getInputProvince().showMessage(getCarData().getCarCity());
        }
        InputTextView chassisView = getInputCarChassis();
        String carChassis = getCarData().getCarChassis();
        if (carChassis == null) {
            carChassis = "";
        }
        chassisView.setText(carChassis);
        if (getCarData().getCarType() != null && !Assertions.areEqual(getCarData().getCarType(), "")) {
            InputDropListView inputDropListView = this.inputCarType;
            if (inputDropListView == null) {
                Assertions.throwUninitializedProperty("inputCarType");
                throw null;
            }
            inputDropListView.showMessage(getCarData().getCarType());
        }
        // Brand and colour are written back only when non-null, so a cleared value leaves the
        // field's current text as it is.
        if (getCarData().getCarBrand() != null) {
            InputTextView inputTextView = this.inputCarBrand;
            if (inputTextView == null) {
                Assertions.throwUninitializedProperty("inputCarBrand");
                throw null;
            }
            String carBrand = getCarData().getCarBrand();
            inputTextView.setText(carBrand == null ? "" : carBrand);
        }
        if (getCarData().getCarColor() != null) {
            InputTextView inputTextView2 = this.inputCarColor;
            if (inputTextView2 == null) {
                Assertions.throwUninitializedProperty("inputCarColor");
                throw null;
            }
            String carColor = getCarData().getCarColor();
            inputTextView2.setText(carColor != null ? carColor : "");
        }
        // The victim rows are rebuilt on each resume, after any victim change made in
        // onActivityResult.
        refreshVictimList();
        if (this.viewMode) {
            // In view mode, ViewModeRunnable kind 5 runs 250 ms after the fields have been filled.
            new Handler().postDelayed(new ViewModeRunnable(5, this), 250L);
        }
    }
}
