/*
 * Checks, under Robolectric, the question database shipped with the app. A QuizDatabase on the
 * test application is opened before each test and closed after it. The tests show that answer
 * lookups are scoped to one question and that no query leaves a cursor open.
 */
package com.galrozo.kuisfamilyseratus.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

import java.util.Collections;

/** The shipped question database, as the game reads it. */
@RunWith(RobolectricTestRunner.class)
public class QuizDatabaseTest {
    private final QuizDatabase db = new QuizDatabase(RuntimeEnvironment.getApplication());

    @Before
    public void open() {
        db.open();
    }

    @After
    public void close() {
        db.close();
    }

    @Test
    public void anAnswerIsFoundOnlyForItsOwnQuestion() {
        // A hit returns a two-element String array, and the same word under another question
        // returns null.
        assertArrayEquals(new String[]{"40", "1"}, db.getAnswerResult("IKAN", 2));
        // Another accepted word for the same answer row.
        assertArrayEquals(new String[]{"10", "4"}, db.getAnswerResult("kodok", 2));
        assertNull(db.getAnswerResult("ikan", 1));
        assertNull(db.getAnswerResult("zzz", 2));
    }

    @Test
    public void everyQueryClosesItsCursors() {
        db.searchWords("a");
        db.countQuestions();
        db.countWords();
        db.getQuestion(1);
        db.getAnswers(1);
        db.getAnswerResult("ikan", 2);
        db.getAnswerResult("zzz", 2);
        db.close();
        // ShadowCloseGuard records resources dropped without close(), so an empty list means no
        // query above leaked a cursor.
        assertEquals(Collections.emptyList(), ShadowCloseGuard.getErrors());
        // Reopened so that the @After close() acts on an open database.
        db.open();
    }
}
