/*
 * Starts the suggestion activity and types into it through StartApp helpers, waiting on the main
 * looper for answers from local HTTP services. The tests check the trial message, the drop-down
 * and word buttons, the switch between sentence and word tokenizers, the no-network toast, alarm
 * scheduling and the ad log.
 */
package com.bradaza.zaki.autowriting;

import static com.bradaza.zaki.autowriting.StartApp.click;
import static com.bradaza.zaki.autowriting.StartApp.dropDown;
import static com.bradaza.zaki.autowriting.StartApp.start;
import static com.bradaza.zaki.autowriting.StartApp.type;
import static com.bradaza.zaki.autowriting.StartApp.wordButtons;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainSuggestActivityTest {

	private static final String TRIAL_ENDED = "Trial period ended, please contact www.trial-vendor.example";

	/**
	 * Both statics keep their values from one test to the next, so they are reset here; otherwise
	 * one test's token marker or alarm count would leak into the next.
	 */
	@Before
	public void freshProcessState() {
		SpaceTokenizerForeOneSentence.newTokenStarting = 0;
		AlarmManagerBroadcastReceiver.countOfPassedAlarms = 0;
	}

	@Test
	public void startShowsTheTrialEndedOnceTheTimeAnswerIsIn() throws Exception {
		MainSuggestActivity activity = start();
		assertNotNull(activity.findViewById(R.id.mySiteTextView));
		assertNotNull(activity.findViewById(R.id.flow_container));
		assertNotNull(activity.findViewById(R.id.adView));
		// Once the time answer is in, the message line holds the trial text and the input field is
		// GONE.
		assertEquals(TRIAL_ENDED, ((TextView) activity.findViewById(R.id.mainTextView1)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.autoCompleteTextView1).getVisibility());
	}

	@Test
	public void suggestionsFillTheDropDownAndAWordButtonCompletesTheWord() throws Exception {
		MainSuggestActivity activity = start();
		type(activity, "how to m");
		assertEquals(Arrays.asList("how to make money", "how to make pancakes", "how to make a website",
				"how to make friends", "how to meditate", "how to move on"), dropDown(activity));
		// Buttons list each distinct next word once: "make" starts three of the six phrases but
		// gives one button.
		assertEquals(Arrays.asList("make", "meditate", "move"), wordButtons(activity));
		assertTrue(tokenizer(activity) instanceof SpaceTokenizerForeOneSentence);

		// Button 0 is "make"; the token is replaced and ends with a space from terminateToken.
		click(activity, 0);
		assertEquals("how to make ", ((TextView) activity.findViewById(R.id.autoCompleteTextView1)).getText().toString());
		// These are the words after "make" in the four "how to make" phrases.
		assertEquals(Arrays.asList("money", "pancakes", "a", "friends"), wordButtons(activity));
	}

	@Test
	public void noPhrasesSwitchToOneWordAndTheNextWordAloneIsAsked() throws Exception {
		MainSuggestActivity activity = start();
		// "qqq" prefixes no phrase, so the drop-down stays empty and the field falls back to the
		// one-word tokenizer.
		type(activity, "qqq");
		assertTrue(dropDown(activity).isEmpty());
		assertTrue(tokenizer(activity) instanceof SpaceTokenizerForeOneWord);
		type(activity, " how to m");
		assertEquals(Arrays.asList("make", "meditate", "move"), wordButtons(activity));
		// Once phrases match again, the field leaves the word tokenizer.
		assertFalse(tokenizer(activity) instanceof SpaceTokenizerForeOneWord);
	}

	@Test
	public void aSentenceStartsAfterAPeriodOrANewLine() throws Exception {
		for (String before : Arrays.asList("I ate. ", "I ate\n")) {
			// Called by hand because the loop runs two starts inside one test.
			freshProcessState();
			MainSuggestActivity activity = start();
			type(activity, before);
			// Right after the separator the new sentence is empty, so no word buttons appear yet.
			assertTrue(before, wordButtons(activity).isEmpty());
			type(activity, "how to m");
			assertEquals(before, Arrays.asList("make", "meditate", "move"), wordButtons(activity));
		}
	}

	@Test
	public void typingWithNoNetworkWarns() throws Exception {
		MainSuggestActivity activity = start();
		// A null active network makes the next key press show the warning toast.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		type(activity, "h");
		assertEquals("Internet Connection is bad", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theRepeatingAlarmCountsAndTheNextKeyChecksTheTimeAgain() throws Exception {
		MainSuggestActivity activity = start();
		ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
		assertEquals(1, alarms.getScheduledAlarms().size());
		ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
		// The activity schedules exactly one repeating alarm of 3000000 ms aimed at the receiver.
		assertEquals(3000000, alarm.getIntervalMs());
		assertEquals(AlarmManagerBroadcastReceiver.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		alarms.fireAlarm(alarm);
		StartApp.waitFor(() -> AlarmManagerBroadcastReceiver.countOfPassedAlarms > 0);
		assertEquals(1, AlarmManagerBroadcastReceiver.countOfPassedAlarms);

		TextView message = activity.findViewById(R.id.mainTextView1);
		// The message is cleared first, so the assertion below proves that the key press fetched
		// the time again and reset the count to 0.
		message.setText("");
		type(activity, "h");
		assertEquals(0, AlarmManagerBroadcastReceiver.countOfPassedAlarms);
		assertEquals(TRIAL_ENDED, message.getText().toString());
	}

	@Test
	public void theButtonsCancelTheRepeatingAlarmOrAddASingleOne() throws Exception {
		MainSuggestActivity activity = start();
		ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
		activity.findViewById(R.id.onetimeButton).performClick();
		// The one-shot alarm is added beside the repeating one, because the two use different
		// request codes.
		assertEquals(2, alarms.getScheduledAlarms().size());

		activity.findViewById(R.id.cancelButton).performClick();
		List<ScheduledAlarm> left = alarms.getScheduledAlarms();
		assertEquals(1, left.size());
		// Interval 0 marks the survivor as the one-shot alarm; only the repeating one was
		// cancelled.
		assertEquals(0, left.get(0).getIntervalMs());
	}

	@Test
	public void startShowsTheLoadedInterstitial() throws Exception {
		start();
		// One log line under the "Ads" tag means the loaded interstitial was shown once.
		assertEquals(1, ShadowLog.getLogsForTag("Ads").size());
	}

	/**
	 * The tokenizer has no public getter, so the framework's private field is read by reflection.
	 */
	private static Object tokenizer(MainSuggestActivity activity) {
		return ReflectionHelpers.getField(activity.findViewById(R.id.autoCompleteTextView1), "mTokenizer");
	}
}
