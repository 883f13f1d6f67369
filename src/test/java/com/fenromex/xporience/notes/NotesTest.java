/*
 * Exercises notes kept per event, user, type and subject, opened from a speaker's or an
 * exhibitor's details screen. The open helper logs in once per test instance, keeps the list
 * screen in mList, and taps the named row. The write and pick helpers drive the text tab's dialog
 * and the gallery chooser. stored reads the notes back through ModelNotes for the ids 12 and 5001.
 * The tests check validation and editing across pause and resume. They also check that notes stay
 * apart by subject and by type, and that notes and the camera step survive the screen being
 * recreated.
 */
package com.fenromex.xporience.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.fenromex.xporience.AppFlow;
import com.fenromex.xporience.R;
import com.fenromex.xporience.db.ModelNotes;
import com.fenromex.xporience.leads.LeadsTest;
import com.fenromex.xporience.ui.ExhibitorDetailsTabActivity;
import com.fenromex.xporience.ui.HolderActivity;
import com.fenromex.xporience.ui.NoteEditActivity;
import com.fenromex.xporience.ui.NoteTabActivity;
import com.fenromex.xporience.ui.SpeakerDetailsTabActivity;
import com.fenromex.xporience.ui.fragments.ImageNotesFragment;
import com.fenromex.xporience.ui.fragments.TextNotesFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowResolveInfo;
import org.robolectric.shadows.ShadowToast;

/** Text notes, photo notes and audio notes, on a speaker's or an exhibitor's screen. */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {

	/**
	 * Holds the list screen between calls to open, so a second speaker is found on the same list
	 * without logging in again.
	 */
	private HolderActivity mList;

	/** Logs in, opens the event's list of the menu item given and on it the row with the name. */
	private Activity open(String menu, String name, Class<? extends Activity> details) {
		// Only the first call logs in and taps the menu. Later calls reuse mList, so their menu
		// argument has no effect.
		if (mList == null) {
			GridView grid = AppFlow.openEvent(AppFlow.login("visitor@example.com", "secret1"), "World Trade Conference");
			AppFlow.tapMenu(grid, menu);
			mList = AppFlow.await(HolderActivity.class, 5000);
		}
		ListView list = (ListView) mList.findViewById(R.id.listview);
		// Rows are matched by whole text, so the name must equal one of a row's texts exactly.
		List<List<String>> rows = AppFlow.rows(list);
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).contains(name)) {
				View row = list.getAdapter().getView(i, null, list);
				// A row with an rl_item view is opened by clicking that view; any other row is
				// opened through the list's item click.
				if (row.findViewById(R.id.rl_item) != null) {
					row.findViewById(R.id.rl_item).performClick();
				} else {
					list.performItemClick(row, i, 0);
				}
				return AppFlow.await(details, 5000);
			}
		}
		throw new AssertionError("no " + name + " in " + rows);
	}

	private NoteTabActivity speakerNotes(String name) {
		// ImageView02 on the speaker's details screen opens the notes tabs.
		open("Speakers", name, SpeakerDetailsTabActivity.class).findViewById(R.id.ImageView02).performClick();
		return AppFlow.await(NoteTabActivity.class, 5000);
	}

	/** Taps "Create note" on the text tab and types into its dialog; returns the dialog after Submit. */
	private static Dialog write(View textTab, String title, String text) {
		textTab.findViewById(R.id.createNotes).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.etSub)).setText(title);
		((EditText) d.findViewById(R.id.etDesc)).setText(text);
		// The dialog is returned so the caller can see whether Submit closed it; if it is still
		// showing, the note was refused.
		d.findViewById(R.id.bSubmit).performClick();
		return d;
	}

	/** Picks "Choose from Gallery" on the tab and hands back the file as the picker would. */
	private static void pick(NoteTabActivity notes, View tab, File file) {
		tab.findViewById(R.id.createNotes).performClick();
		// Item 1 of the create dialog is the gallery choice; item 0, used later, takes a photo.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult request;
		// Other activities started for a result before the chooser are skipped.
		do {
			request = shadowOf(notes).getNextStartedActivityForResult();
		} while (!Intent.ACTION_CHOOSER.equals(request.intent.getAction()));
		// Answers the chooser's request with RESULT_OK and the file's Uri as data, as a gallery
		// app would.
		AppFlow.answer(notes, request, null, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	private static File file(String name) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		// Writes a 64 by 48 JPEG at quality 90. The audio test uses this helper too, so its .3gp
		// file also holds JPEG bytes.
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return f;
	}

	private static List<Map<String, String>> stored(String type, String action, String actionId) {
		// getNotes takes event, user and type, then actionId before action, which is the reverse
		// of this helper's parameter order.
		return new ModelNotes(RuntimeEnvironment.getApplication()).getNotes("12", "5001", type, actionId, action);
	}

	@Test
	public void aTextNoteIsWrittenAndEdited() {
		NoteTabActivity notes = speakerNotes("Maya Rao");
		assertEquals(Arrays.asList("TEXT NOTES", "IMAGE NOTES", "AUDIO NOTES"), AppFlow.tabs(notes));
		View text = AppFlow.page(notes, 0);
		// A note with a title and a description closes the dialog on Submit.
		assertFalse(write(text, "Ask about tariffs", "After the keynote").isShowing());
		ListView list = (ListView) text.findViewById(R.id.listview);
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(AppFlow.rows(list).get(0).containsAll(Arrays.asList("Ask about tariffs", "After the keynote")));
		// Each text note row must show its edit and delete icons.
		AppFlow.showsImages(list.getAdapter().getView(0, null, list), R.id.ivEdit, R.id.ivDelete);

		// Tapping linmain opens the note in the editor.
		list.getAdapter().getView(0, null, list).findViewById(R.id.linmain).performClick();
		NoteEditActivity edit = AppFlow.await(NoteEditActivity.class, 5000);
		assertTrue(AppFlow.texts(edit.getWindow().getDecorView()).containsAll(Arrays.asList("Ask about tariffs", "After the keynote")));
		AppFlow.type(edit, R.id.etSub, "Ask about quotas");
		// the typed text stays when the screen is paused and resumed (another app came to the front)
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(edit);
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(edit);
		edit.findViewById(R.id.bSubmit).performClick();
		// Submitting returns to the notes tabs; the list is read again from the screen found, not
		// from the old view.
		notes = AppFlow.await(NoteTabActivity.class, 5000);
		list = (ListView) AppFlow.page(notes, 0).findViewById(R.id.listview);
		// There is still one row, so the edit replaced the note instead of adding a new one.
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(AppFlow.rows(list).get(0).containsAll(Arrays.asList("Ask about quotas", "After the keynote")));
	}

	@Test
	public void anEmptyNoteIsNotSavedAndANoteStaysWithItsSpeaker() {
		NoteTabActivity notes = speakerNotes("Maya Rao");
		View text = AppFlow.page(notes, 0);
		ListView list = (ListView) text.findViewById(R.id.listview);
		// A title of a single space counts as empty and keeps the dialog open.
		assertTrue(write(text, " ", "After the keynote").isShowing());
		assertEquals("Please enter note title", ShadowToast.getTextOfLatestToast());
		assertTrue(write(text, "Ask about tariffs", "").isShowing());
		assertEquals("Please enter description", ShadowToast.getTextOfLatestToast());
		// Neither refused note reached the list.
		assertEquals(0, list.getAdapter().getCount());
		write(text, "Ask about tariffs", "After the keynote");

		list.getAdapter().getView(0, null, list).findViewById(R.id.linmain).performClick();
		NoteEditActivity edit = AppFlow.await(NoteEditActivity.class, 5000);
		// Clearing the description in the editor must be refused as well.
		AppFlow.type(edit, R.id.etDesc, "");
		edit.findViewById(R.id.bSubmit).performClick();
		assertEquals("Please enter description", ShadowToast.getTextOfLatestToast());
		// The editor stays open, and the stored description keeps its old value.
		assertFalse(edit.isFinishing());
		assertEquals("After the keynote", stored("Text", "speaker", "701").get(0).get("notes_desc"));

		// the note is Maya Rao's: John Carter's notes are empty
		NoteTabActivity other = speakerNotes("John Carter");
		// John Carter's text tab is empty, and speaker 701 still has exactly one note.
		assertEquals(0, ((ListView) AppFlow.page(other, 0).findViewById(R.id.listview)).getAdapter().getCount());
		assertEquals(1, stored("Text", "speaker", "701").size());
	}

	@Test
	public void aPhotoFromTheGalleryBecomesAnImageNoteOfTheExhibitor() throws Exception {
		open("Exhibitors", "Acme Trading", ExhibitorDetailsTabActivity.class).findViewById(R.id.img_note).performClick();
		NoteTabActivity notes = AppFlow.await(NoteTabActivity.class, 5000);
		// Page 1 is the image tab.
		View images = AppFlow.page(notes, 1);
		File photo = file("stand.jpg");
		pick(notes, images, photo);
		ListView list = (ListView) images.findViewById(R.id.listview);
		assertEquals(1, list.getAdapter().getCount());
		AppFlow.showsImages(list.getAdapter().getView(0, null, list), R.id.imageView1, R.id.ivDelete);
		// The stored path is the file's Uri string as handed back by the picker.
		assertEquals(Uri.fromFile(photo).toString(), stored("Image", "exhibitor", "101").get(0).get("notes_path"));

		// the screen turned (made anew from its saved state): a photo and a text note are still the exhibitor's
		NoteTabActivity turned = (NoteTabActivity) AppFlow.turn(notes);
		// After the turn, tab pages are found by fragment class on the new activity.
		pick(turned, AppFlow.fragment(turned, ImageNotesFragment.class).getView(), file("badge.jpg"));
		// There are now two images, so the one added before the turn was kept.
		assertEquals(2, stored("Image", "exhibitor", "101").size());
		write(AppFlow.fragment(turned, TextNotesFragment.class).getView(), "Ask for a quote", "Stand A-01");
		// The text note is stored under the same exhibitor, 101, apart from the images.
		assertEquals(1, stored("Text", "exhibitor", "101").size());
		// a photo taken while the screen turns goes on to be cropped
		Robolectric.setupContentProvider(LeadsTest.Media.class, MediaStore.AUTHORITY);
		shadowOf(turned.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
				ShadowResolveInfo.newResolveInfo("Camera", "com.example.camera", "com.example.camera.Camera"));
		AppFlow.fragment(turned, ImageNotesFragment.class).getView().findViewById(R.id.createNotes).performClick();
		// Item 0 takes a photo; its request is read before the screen turns again.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult shot = shadowOf(turned).getNextStartedActivityForResult();
		NoteTabActivity back = (NoteTabActivity) AppFlow.turn(turned);
		// The result goes to the recreated screen with null data, and the flow must still go on to
		// the crop step.
		shadowOf(back).callOnActivityResult(shot.requestCode, Activity.RESULT_OK, null);
		assertEquals("com.android.camera.action.CROP", shadowOf(back).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void aRecordingBecomesAnAudioNoteOfTheSpeaker() throws Exception {
		NoteTabActivity notes = speakerNotes("John Carter");
		View audio = AppFlow.page(notes, 2);
		File recording = file("talk.3gp");
		pick(notes, audio, recording);
		ListView list = (ListView) audio.findViewById(R.id.listview);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(Uri.fromFile(recording).toString(), stored("Audio", "speaker", "702").get(0).get("notes_path"));
		// The recording is stored as an Audio note only; the same speaker's image notes stay
		// empty.
		assertTrue(stored("Image", "speaker", "702").isEmpty());
	}
}
