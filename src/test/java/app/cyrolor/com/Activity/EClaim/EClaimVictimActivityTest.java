/*
 * Tests the victim form on its own. setUp loads the title, card-type and nationality lists through
 * ClaimsMaster and only then calls each list's init, so the drop lists have labels before any form
 * opens. open passes a victim, if one is given, as Gson JSON in the victimData extra. The form
 * returns its result the same way, and the tests decode and check it.
 */
package app.cyrolor.com.Activity.EClaim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import app.cyrolor.com.Host;
import app.cyrolor.com.data.EClaimCardType;
import app.cyrolor.com.data.EClaimNationality;
import app.cyrolor.com.data.EClaimTitleName;
import app.cyrolor.com.data.EClaimVictim;
import com.google.gson.Gson;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The E-Claim victim form and its refer history, as the car form opens them. */
@RunWith(RobolectricTestRunner.class)
public class EClaimVictimActivityTest {
    private Host host;

    @Before
    public void setUp() {
        host = new Host();
        // The lists are stored first and each init runs afterwards, so that each init sees what
        // was stored.
        ClaimsMaster.load(EClaimTitleName.Companion.serviceData(), EClaimCardType.Companion.serviceData(), EClaimNationality.Companion.serviceData());
        EClaimTitleName.Companion.instance().init();
        EClaimCardType.Companion.instance().init();
        EClaimNationality.Companion.instance().init();
    }

    @After
    public void tearDown() {
        host.backend.stop();
    }

    private EClaimVictimActivity open(EClaimVictim victim) {
        Intent intent = new Intent(host.app, EClaimVictimActivity.class);
        // A null victim opens an empty form for a new victim.
        if (victim != null) intent.putExtra("victimData", new Gson().toJson(victim));
        return (EClaimVictimActivity) host.start(intent);
    }

    @Test
    public void aFilledVictimComesBackWithItsMaskedCardNumber() {
        EClaimVictimActivity a = open(null);
        a.inputTitle.selectLabel("นาย");
        a.inputName.setText("สมปอง");
        a.inputSurname.setText("ใจดี");
        a.radioGender.setRadio("M");
        a.inputCardType.selectLabel("บัตรประชาชน");
        a.inputCardNumber.getEditText().setText("1234567890123");
        // The 13 digits are masked while they are typed, in groups of 1, 4, 5, 2 and 1.
        assertEquals("1-2345-67890-12-3", a.inputCardNumber.getEditText().getText().toString());
        a.inputNationality.selectLabel("ไทย");
        a.radioStatus.setRadio("1");
        a.radioHosType.setRadio("2");
        Host.click(a, "onConfClicked");

        assertTrue(a.isFinishing());
        // The victim comes back with RESULT_OK, as JSON under the same victimData key.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        EClaimVictim v = new Gson().fromJson(shadowOf(a).getResultIntent().getStringExtra("victimData"), EClaimVictim.class);
        assertEquals("สมปอง", v.getVtmName());
        // Labels picked in the drop lists come back as codes: title 1 and card type C.
        assertEquals("1", v.getVtmTitleName());
        assertEquals("C", v.getVtmCardType());
        assertEquals("1234567890123", v.getVtmCardNumber());
        assertEquals("M", v.getVtmGender());
        // A confirmed victim comes back with isUpdate set.
        assertTrue(v.isUpdate());
    }

    @Test
    public void anEmptyFormStaysOpen() {
        EClaimVictimActivity a = open(null);
        Host.click(a, "onConfClicked");
        // With required fields empty, the form stays open and shows the please-enter text.
        assertFalse(a.isFinishing());
        assertTrue(Host.texts(a).contains(a.getString(app.cyrolor.com.R.string.txt_pleaseEnter)));
    }

    @Test
    public void theReferHistoryListsEveryHospitalTheVictimWasReferredTo() {
        // The victim has only a name and one refer record, and the history list must show that
        // record's hospitals and dates as given.
        EClaimVictim victim = new Gson().fromJson("{\"vtmName\":\"สมปอง\",\"referHistory\":[{\"vicNo\":\"1\",\"referFrom\":\"รพ.ศิริราช\","
                + "\"referTo\":\"รพ.จุฬาลงกรณ์\",\"dateRefer\":\"2024-05-01\",\"dateAccept\":\"2024-05-02\"}]}", EClaimVictim.class);
        Host.click(open(victim), "onClickMedHistory");
        Activity list = host.until(EClaimMedHistoryListActivity.class);
        assertTrue(Host.texts(list).containsAll(java.util.List.of("รพ.ศิริราช", "รพ.จุฬาลงกรณ์", "2024-05-01", "2024-05-02")));
    }
}
