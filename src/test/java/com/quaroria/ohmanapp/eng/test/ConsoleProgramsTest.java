/*
 * Runs the console programs Test and Test2 with replaced System.in and System.out. Before each
 * test, output is captured in a buffer. type installs an input stream that asks a supplier for
 * each line only when the program reads. After each test both streams are restored. Because
 * answers are made on demand, a supplier can read what has been printed so far and answer the
 * question just asked.
 */
package com.quaroria.ohmanapp.eng.test;

import org.junit.After;
import org.junit.Before;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.function.Supplier;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The console programs Test and Test2: answers are typed line by line and what they print is read. */
public class ConsoleProgramsTest {
	/**
	 * Receives everything the programs print; printed reads it whole.
	 */
	private final ByteArrayOutputStream screen = new ByteArrayOutputStream();
	private InputStream stdin;
	private PrintStream stdout;

	@Before
	public void takeOverTheConsole() {
		// The real streams are kept so giveBackTheConsole can restore them.
		stdin = System.in;
		stdout = System.out;
		// Autoflush makes each println reach the buffer before the next read asks for input.
		System.setOut(new PrintStream(screen, true));
	}

	@After
	public void giveBackTheConsole() {
		System.setIn(stdin);
		System.setOut(stdout);
	}

	@org.junit.Test
	public void theGuessingGameNamesTheCharacterThatWasDescribed() {
		List<String> trueForHer = List.of("사람입니까?", "갈색머리입니까?", "여자입니까?", "키가 1미터 이상입니까?", "몸무게가 50Kg 이하입니까?");
		type(() -> {
			String shown = printed();
			// The question is the text between the last blank line and its (1:yes prompt, so each
			// question must follow a blank line.
			String question = shown.substring(shown.lastIndexOf("\n\n") + 2, shown.lastIndexOf("(1:yes"));
			// Answers 1 to the listed questions and 2 to any other.
			return trueForHer.contains(question) ? "1" : "2";
		});
		Test.main(new String[0]);
		assertTrue(printed().endsWith("[나미] 입니다." + System.lineSeparator()));
	}

	@org.junit.Test
	public void twoCharactersWithTheSameAnswersAreNotNamed() {
		// a tall, heavy man without a devil fruit and with none of the asked hair colours: two of the crew fit
		List<String> trueForThem = List.of("사람입니까?", "남자입니까?", "키가 1미터 이상입니까?", "몸무게가 50Kg 이상입니까?");
		type(() -> {
			String shown = printed();
			String question = shown.substring(shown.lastIndexOf("\n\n") + 2, shown.lastIndexOf("(1:yes"));
			return trueForThem.contains(question) ? "1" : "2";
		});
		Test.main(new String[0]);
		assertTrue(printed().endsWith("당신이 찾는 캐릭터가 없습니다." + System.lineSeparator()));
	}

	@org.junit.Test
	public void aWordAnswerCountsAsNo() {
		// Every read gets the word instead of a digit; the run must still end at the not-found
		// message.
		type(() -> "yes");
		Test.main(new String[0]);
		assertTrue(printed().contains("당신이 찾는 캐릭터"));
	}

	@org.junit.Test
	public void theQuizAsksTheManQuestionsAndPrintsTheAnswers() {
		// The iterator throws once it is used up, so Test2 may read at most three lines.
		Iterator<String> answers = Arrays.asList("1", "2", "1").iterator();
		type(answers::next);
		Test2.main(new String[0]);
		List<String> lines = Arrays.asList(printed().split(System.lineSeparator()));
		// Each prompt is followed by its echoed b value; the three answers are printed at the end.
		assertEquals(Arrays.asList(Test2.reqCase1, "b : 1", Test2.reqCase1_1, "b : 2", Test2.reqCase1_2, "1", "2", "1"), lines);
	}

	@org.junit.Test
	public void anotherFirstAnswerEndsTheQuiz() {
		type(() -> "3");
		Test2.main(new String[0]);
		List<String> lines = Arrays.asList(printed().split(System.lineSeparator()));
		// Only the first four lines are checked.
		assertEquals(Arrays.asList(Test2.reqCase1, "b : 1", "b : 2", "3"), lines.subList(0, 4));
	}

	private String printed() {
		return screen.toString(UTF_8);
	}

	/** A keyboard: each answer is typed when the program reads, one line at a time as a terminal hands it over. */
	private static void type(Supplier<String> answer) {
		System.setIn(new InputStream() {
			private byte[] line = new byte[0];
			private int pos;

			@Override
			public int read() {
				byte[] b = new byte[1];
				// The one-byte read goes through the bulk read; & 0xff keeps bytes above 127 from
				// turning negative and being taken for end of stream.
				return read(b, 0, 1) < 0 ? -1 : b[0] & 0xff;
			}

			@Override
			public int read(byte[] b, int off, int len) {
				// A new line is fetched only when the last one is used up, so the supplier runs
				// when the program waits for input, after the question was printed.
				if (pos == line.length) {
					line = (answer.get() + "\n").getBytes(UTF_8);
					pos = 0;
				}
				// A read never crosses a line end and never returns -1, so the stream never ends.
				int n = Math.min(len, line.length - pos);
				System.arraycopy(line, pos, b, off, n);
				pos += n;
				return n;
			}
		});
	}
}
