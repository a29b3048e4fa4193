/*
 * Keeps the user model and keyboard delta in two forms: as files in the predictor's folder and,
 * between loadDynamicModels and unloadDynamicModels, as sorted in-memory maps that
 * saveDynamicModels writes back. The merge queue, restore and sync push methods work on the files
 * only, never on the maps. Language loading is separate from the models and only hands word lists
 * to the session. The two loaded flags tell the task runner whether the model is writable and
 * which load state to report.
 */
package com.zenrilia.service;

import android.util.Log;

import com.google.common.base.Optional;
import com.swiftkey.avro.telemetry.sk.android.DynamicModelCleanType;
import com.touchtype.cloud.sync.PullDeltaModel;
import com.zenrilia.Sequence;
import com.zenrilia.Session;
import com.zenrilia.service.languagepacks.AndroidLanguagePackManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * Runs prediction work against one {@link Session}. It loads the languages of the installed packs
 * into the session and keeps the predictor's dynamic models in its own folder: the user model and
 * the keyboard delta, plain term&lt;TAB&gt;count lines, beside the sync push queue and the user
 * model merge queue folders. A term that stands on several lines counts their sum, so a model is
 * merged into another by adding its lines. Its methods are called on its task runner's thread.
 */
public class Predictor {
    private static final String TAG = "Predictor";
    private static final Pattern NUMBER_OR_EMAIL =
            Pattern.compile("[\\p{Punct}\\d]*\\d[\\p{Punct}\\d]*|[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    /**
     * 13 to 19 digits, each optionally followed by one space or hyphen: "1234 5678 9012 3456" has
     * 16 and matches; 12 digits do not.
     */
    private static final Pattern CARD_NUMBER = Pattern.compile("(\\d[ -]?){12,18}\\d");

    private final Session mSession;
    private final File mDirectory;
    private final File mUserModelFile;
    private final File mKeyboardDeltaFile;
    private final File mSyncPushQueue;
    private final File mUserModelMergeQueue;
    /**
     * TreeMaps, so a saved file lists terms in sorted order.
     */
    private final Map<String, Integer> mUserModel = new TreeMap<>();
    private final Map<String, Integer> mKeyboardDelta = new TreeMap<>();
    private boolean mDynamicModelsLoaded;
    private boolean mLanguagesLoaded;

    public Predictor(Session session, File directory) {
        mSession = session;
        mDirectory = directory;
        mUserModelFile = new File(directory, "user_model.txt");
        mKeyboardDeltaFile = new File(directory, "keyboard_delta.txt");
        mSyncPushQueue = new File(directory, "sync_push_queue");
        mUserModelMergeQueue = new File(directory, "user_model_merge_queue");
    }

    /**
     * Replaces the session's languages with those of the given packs; a pack whose word list
     * can't be read is logged and left out.
     */
    public void loadLanguages(List<File> languagePacks) {
        // Keyed by pack folder name; the set drops repeated words.
        Map<String, Set<String>> wordLists = new HashMap<>();
        for (File pack : languagePacks) {
            try {
                File wordList = new File(pack, AndroidLanguagePackManager.WORD_LIST);
                wordLists.put(pack.getName(), new HashSet<>(Files.readAllLines(wordList.toPath())));
            } catch (IOException exception) {
                Log.e(TAG, "Could not read the language pack " + pack, exception);
            }
        }
        mSession.setLanguages(wordLists);
        // True once any pack was read, even one with an empty word list; no readable packs gives
        // false and empty session languages.
        mLanguagesLoaded = !wordLists.isEmpty();
    }

    public boolean languagesLoaded() {
        return mLanguagesLoaded;
    }

    public String getMostLikelyLanguage(Sequence terms) {
        return mSession.getMostLikelyLanguage(terms);
    }

    public void setPredictionLayoutFilter(Set<String> predictionLayoutFilter) {
        mSession.setPredictionLayoutFilter(predictionLayoutFilter);
    }

    public void clearPredictionLayoutFilter() {
        // Passes null to the session as the cleared filter.
        mSession.setPredictionLayoutFilter(null);
    }

    public void loadKeyPressModel(KeyPressModelSettings settings) {
        mSession.loadKeyPressModel(settings);
    }

    public void createTemporaryModel() {
        mSession.createTemporaryModel();
    }

    public boolean isDynamicModelLoaded() {
        return mDynamicModelsLoaded;
    }

    /**
     * Loads the user model and the keyboard delta, removing the terms of the clean type if one is
     * given.
     */
    public void loadDynamicModels(Optional<DynamicModelCleanType> cleanType)
            throws IOException, StorageNotAvailableException {
        // Checked first, so a missing folder throws before the loaded models are dropped.
        directory(mDirectory);
        // Cleared first because readModel adds counts to what the maps hold; without it a reload
        // would double them. If a read throws, the maps may hold part of the files while the
        // loaded flag stays false.
        unloadDynamicModels();
        readModel(mUserModelFile, mUserModel);
        readModel(mKeyboardDeltaFile, mKeyboardDelta);
        if (cleanType.isPresent()) {
            Pattern cleaned = cleanType.get() == DynamicModelCleanType.NUMBERS_AND_EMAILS
                    ? NUMBER_OR_EMAIL : CARD_NUMBER;
            // Removing from keySet removes the whole entry from the map.
            mUserModel.keySet().removeIf(term -> cleaned.matcher(term).matches());
            mKeyboardDelta.keySet().removeIf(term -> cleaned.matcher(term).matches());
        }
        mDynamicModelsLoaded = true;
    }

    /** Writes the dynamic models to their files, if they are loaded. */
    public void saveDynamicModels() throws IOException, StorageNotAvailableException {
        // Skipped when unloaded, so empty maps never overwrite the files.
        if (mDynamicModelsLoaded) {
            directory(mDirectory);
            writeModel(mUserModelFile, mUserModel);
            writeModel(mKeyboardDeltaFile, mKeyboardDelta);
        }
    }

    public void unloadDynamicModels() {
        mUserModel.clear();
        mKeyboardDelta.clear();
        mDynamicModelsLoaded = false;
    }

    public void clearUserModel() throws IOException {
        mUserModel.clear();
        // The loaded flag is left as it is, so a later save writes the empty map as an empty file.
        Files.deleteIfExists(mUserModelFile.toPath());
    }

    public void clearKeyboardDeltaModel() throws IOException {
        mKeyboardDelta.clear();
        Files.deleteIfExists(mKeyboardDeltaFile.toPath());
    }

    public void addKeyboardDeltaToSyncPushQueue() throws IOException, StorageNotAvailableException {
        addToSyncPushQueue(mKeyboardDeltaFile, "keyboard_delta");
    }

    public void addUserModelToSyncPushQueue() throws IOException, StorageNotAvailableException {
        addToSyncPushQueue(mUserModelFile, "user_model");
    }

    /** Merges each model in the user model merge queue into the user model, then drops it. */
    public void processUserModelMergeQueue() {
        // null when the queue folder is missing or unreadable; nothing is merged then.
        File[] queued = mUserModelMergeQueue.listFiles();
        if (queued == null) {
            return;
        }
        // Files sort by path name, so queued models merge in name order.
        Arrays.sort(queued);
        for (File model : queued) {
            try {
                // Appends the queued lines to the user model file; repeated terms add up on the
                // next load. The in-memory map is not changed.
                concatenate(mUserModelFile, mUserModelFile, model);
                // Deleted only after its merge succeeds; one that fails stays queued for the next
                // call while later files still merge.
                Files.delete(model.toPath());
            } catch (IOException exception) {
                Log.e(TAG, "Could not merge " + model + " into the user model", exception);
            }
        }
    }

    /** Replaces the user model with the given file, then merges the pulled delta into it. */
    public void restoreUserModelFromFile(File fileToRestoreFrom, PullDeltaModel toMergeAfterRestore)
            throws StorageNotAvailableException, IOException {
        directory(mDirectory);
        Files.copy(fileToRestoreFrom.toPath(), mUserModelFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Example: restored "hi\t2" plus delta "hi\t1" leaves both lines, read later as hi 3.
        concatenate(mUserModelFile, mUserModelFile, toMergeAfterRestore.getFile());
    }

    private void addToSyncPushQueue(File model, String name) throws IOException, StorageNotAvailableException {
        // length is 0 for a missing or empty file, so nothing is queued for it.
        if (model.length() > 0) {
            // createTempFile picks a fresh name from the prefix and suffix each time, so earlier
            // queued copies are kept.
            File queued = File.createTempFile(name, ".txt", directory(mSyncPushQueue));
            Files.copy(model.toPath(), queued.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static File directory(File directory) throws StorageNotAvailableException {
        // mkdirs also creates missing parents; the exception comes only when the folder neither
        // exists nor can be made.
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new StorageNotAvailableException(directory + " is not available");
        }
        return directory;
    }

    /** Writes the lines of the existing sources, in order, to the target. */
    private static void concatenate(File target, File... sources) throws IOException {
        List<String> lines = new ArrayList<>();
        for (File source : sources) {
            if (source.exists()) {
                lines.addAll(Files.readAllLines(source.toPath()));
            }
        }
        // All sources are read before writing, so the target may be one of them; with no existing
        // sources the target becomes an empty file.
        Files.write(target.toPath(), lines);
    }

    private static void readModel(File file, Map<String, Integer> model) throws IOException {
        if (!file.exists()) {
            return;
        }
        for (String line : Files.readAllLines(file.toPath())) {
            // Extra tab fields are ignored, so "a\t1\tx" gives a and 1; an empty or tab-less line
            // has no second field, becomes an IOException and stops the read.
            String[] termAndCount = line.split("\t");
            try {
                // merge adds the counts of a repeated term: "hello\t1" and "hello\t2" give hello
                // 3.
                model.merge(termAndCount[0], Integer.parseInt(termAndCount[1]), Integer::sum);
            } catch (ArrayIndexOutOfBoundsException | NumberFormatException exception) {
                throw new IOException("Unreadable line in " + file + ": " + line, exception);
            }
        }
    }

    private static void writeModel(File file, Map<String, Integer> model) throws IOException {
        List<String> lines = new ArrayList<>();
        model.forEach((term, count) -> lines.add(term + "\t" + count));
        Files.write(file.toPath(), lines);
    }
}
