/*
 * Syncs per-word learning progress between the local word bank and a server, and fetches a user's
 * sound data archive. Upload filters the words, maps them to UserExample, serializes them to JSON
 * and posts them with the user id and fixed project, app and device fields. loadUserData lists the
 * user's stored UserData records, and downloadUserData takes one record's address and swaps in a
 * new SoundDatas folder. restoreDataJson decodes the first record's data JSON and hands it to
 * saveExamples, which resets every word and writes the backup values back through WordStore. Each
 * public method returns without calling completion when no user id is set.
 */
package com.sb.modules.userdata

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sb.modules.login.managers.user.UserManager
import com.sb.network.ApiEndpoint
import com.sb.network.ApiUrl
import com.sb.network.Http
import storage.AppPaths
import storage.FileUtils
import app.userdb.WordBank
import app.userdb.WordStore
import app.util.FileNameUtils
import app.util.ZipUtils
import java.io.File

/**
 * Holds no state of its own: all reads and writes go through WordBank, WordStore, UserManager and
 * Http, so the single companion instance serves every caller.
 */
class UserDataManager {

    /**
     * Gson takes the JSON key names from UserExample's SerializedName annotations, so for example
     * serialNo is written as serial_no.
     */
    private fun serializeExamples(): String {
        val examples = collectExamples()
        return Gson().toJson(examples)
    }

    // Only words with learning progress, a memo or a deletion mark are uploaded
    private fun collectExamples(): List<UserExample> {
        // A null word list yields an empty list, so an upload then posts an empty JSON array
        // instead of failing.
        val words = WordBank.getInstance().getWords()?.filter { w ->
            w.lastResultType != 0 ||
                    w.correctedTimes > 0 ||
                    w.wrangTimes > 0 ||
                    w.favoriteLevel > 0 ||
                    w.wrangYear != 0 ||
                    w.wrangMonth != 0 ||
                    w.wrangDay != 0 ||
                    w.learnTimes > 0 ||
                    w.memo?.isNotEmpty() ?: false ||
                    w.isDeleted
        } ?: return emptyList()

        return words.map { w ->
            // Local result type: 1 = succeeded, -1 = failed, anything else = none
            val resultType = when (w.lastResultType) {
                // The wire enum numbers Failed as 2, so a local -1 is sent as 2, a local 1 as 1,
                // and anything else as 0.
                1 -> UserExample.ResultType.Succeed
                -1 -> UserExample.ResultType.Failed
                else -> UserExample.ResultType.None
            }
            // shareMemos is always sent empty, so only the word's own memo goes up.
            UserExample(
                serialNo = w.serialNo,
                lastResultType = resultType.value,
                numOfSucceeded = w.correctedTimes,
                numOfFailed = w.wrangTimes,
                checkLevel = w.favoriteLevel,
                failedYear = w.wrangYear,
                failedMonth = w.wrangMonth,
                failedDay = w.wrangDay,
                learnTimes = w.learnTimes,
                memo = w.memo,
                shareMemos = emptyArray(),
                deleted = w.isDeleted
            )
        }
    }

    /**
     * Returns without calling completion when no user is signed in, so callers cannot count on a
     * callback. The whole word set goes up as one form field holding the JSON array, and
     * completion receives Http's success flag and message unchanged.
     */
    fun uploadUserData(completion: (Boolean, String?) -> Unit) {
        val userId = UserManager.instance.userId ?: return

        val p = mutableListOf<Pair<String, String>>()
        p.add(Pair(UserData.UserDataKey.UserId.value, userId.toString()))
        p.add(Pair(UserData.UserDataKey.ProjectName.value, "CET4-Vocabulary"))
        p.add(Pair(UserData.UserDataKey.AppName.value, "CET4-Vocabulary"))
        p.add(Pair(UserData.UserDataKey.DeviceType.value, "Android"))
        p.add(Pair(UserData.UserDataKey.DataJson.value, serializeExamples()))
        val url = ApiUrl.buildUrl(ApiEndpoint.User_data)

        Http.request(url, Http.Method.Post, p, completion)
    }

    /**
     * Returns silently, with no callback, if the record has no address or no user is signed in.
     */
    fun downloadUserData(userData: UserData, onProgress: (Double) -> Unit, completion: (Boolean, String?) -> Unit) {
        val addr = userData.userDataAddr ?: return
        if (UserManager.instance.userId == null) return

        val soundDatasPath = AppPaths.getDataDirPath() + "SoundDatas/"
        File(soundDatasPath).mkdirs()
        File(soundDatasPath).mkdirs()

        // The file endpoint is the user-data URL plus /file, with the record's address as the
        // user_data_addr query parameter.
        var url = ApiUrl.buildUrl(ApiEndpoint.User_data)
        url += "/file"
        url += "?user_data_addr="
        url += addr

        val dirName = FileNameUtils.getFileName(soundDatasPath)
        val rootFolderPath = File(soundDatasPath).parent
        // With dirName "X", the archive goes to "<parent>/X_download/X.zip" and is unpacked into
        // "<parent>/X_download/_unzip".
        val tmpDirBasePath = "$rootFolderPath/${dirName}_download"
        val tmpZipFilePath = "$tmpDirBasePath/${dirName}.zip"
        val tmpUnzipTargetPath = "$tmpDirBasePath/_unzip"

        // Both temporary folders exist before the download starts, so the zip and the extracted
        // files have targets to go into.
        File(tmpDirBasePath).mkdirs()
        File(tmpUnzipTargetPath).mkdirs()

        Http.download(url, tmpZipFilePath, { onProgress(it) }) { success, error ->
            if (success) {
                try {
                    // Unpack the archive and move its folder into place as the new SoundDatas directory
                    ZipUtils.extractZipFile(tmpZipFilePath, tmpUnzipTargetPath)
                    // Only directories among the top-level extracted entries take part in the
                    // swap. For each one, the old SoundDatas is deleted first so that its name is
                    // free for renameTo.
                    val files = File(tmpUnzipTargetPath).listFiles()!!
                    for (file in files) {
                        if (file.isDirectory) {
                            FileUtils.delete(soundDatasPath)
                            if (file.exists()) {
                                try {
                                    file.renameTo(File(soundDatasPath))
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            // The whole temporary tree, the zip included, is removed once a folder
                            // has been moved.
                            FileUtils.delete(tmpUnzipTargetPath)
                            FileUtils.delete(tmpDirBasePath)
                        }
                    }
                    // Success is reported whenever extraction threw nothing, including when the
                    // archive held no folder.
                    completion(true, "download finished")
                } catch (e: Exception) {
                    // Any exception from extraction or listing becomes a failure message that
                    // carries the exception text.
                    completion(false, "download failed: ${e.message} ")
                }
            } else {
                completion(false, "download failed: ${error ?: ""} ")
            }
        }
    }

    /**
     * Sends the same identity fields as an upload but no data. userDatas is null when the response
     * body is null, and completion still gets the request's own success flag.
     */
    fun loadUserData(completion: (Boolean, String?, List<UserData>?) -> Unit) {
        val userId = UserManager.instance.userId ?: return

        val p = mutableListOf<Pair<String, String>>()
        p.add(Pair(UserData.UserDataKey.UserId.value, userId.toString()))
        p.add(Pair(UserData.UserDataKey.ProjectName.value, "CET4-Vocabulary"))
        p.add(Pair(UserData.UserDataKey.AppName.value, "CET4-Vocabulary"))
        p.add(Pair(UserData.UserDataKey.DeviceType.value, "Android"))
        val url = ApiUrl.buildUrl(ApiEndpoint.User_data)

        Http.request(url, list = p) { success, message, jsonStr ->
            val userDatas: List<UserData>? = Gson().fromJson(jsonStr, object : TypeToken<List<UserData>>() {}.type)
            completion(success, message, userDatas)
        }
    }

    fun restoreDataJson(onProgress: (Double) -> Unit, completion: (Boolean, String?) -> Unit) {
        val userId = UserManager.instance.userId ?: return

        val p = mutableListOf<Pair<String, String>>()
        p.add(Pair(UserData.UserDataKey.UserId.value, userId.toString()))
        p.add(Pair(UserData.UserDataKey.ProjectName.value, "CET4-Vocabulary"))
        p.add(Pair(UserData.UserDataKey.AppName.value, "CET4-Vocabulary"))
        p.add(Pair(UserData.UserDataKey.DeviceType.value, "Android"))
        var url = ApiUrl.buildUrl(ApiEndpoint.User_data)
        url += "/data_json"

        Http.request(url, list = p) { success, message, jsonStr ->
            val userDatas: List<UserData>? = Gson().fromJson(jsonStr, object : TypeToken<List<UserData>>() {}.type)
            if (success) {
                // Only the first returned record is used. A missing record or dataJson skips the
                // restore, yet the request's success is still reported.
                val jsonString = userDatas?.firstOrNull()?.dataJson
                if (jsonString != null) {
                    val userExamples: List<UserExample>? = Gson().fromJson(jsonString, object : TypeToken<List<UserExample>>() {}.type)
                    saveExamples(userExamples!!, onProgress)
                }
            }
            // saveExamples runs synchronously inside this callback, so completion fires only after
            // every word has been written.
            completion(success, message)
        }
    }

    /**
     * Clears every level, stat, count, last result, deleted mark and note first, so words absent
     * from the backup end up reset instead of keeping their local values.
     */
    private fun saveExamples(examples: List<UserExample>, onProgress: (Double) -> Unit) {
        WordBank.getInstance().resetAllLevels()
        WordBank.getInstance().resetAllStats()
        WordBank.getInstance().resetAllCounts()
        WordBank.getInstance().resetAllLastResults()
        WordBank.getInstance().clearAllDeleted()
        WordBank.getInstance().clearAllNotes()

        // The word list is read once, and each example is matched by a linear search on serialNo.
        val words = WordBank.getInstance().getWords()
        for ((i, e) in examples.withIndex()) {
            // Progress is reported before any skip, so it still reaches 1.0 on the last example: 4
            // examples give 0.25, 0.5, 0.75, 1.0. An empty list never divides.
            onProgress((i + 1).toDouble() / examples.size)
            // Examples without serialNo, or with no matching local word, are skipped.
            val serialNo = e.serialNo ?: continue
            val w = words?.firstOrNull { it.serialNo == serialNo } ?: continue

            // Reverses the upload mapping: wire 2 becomes -1, wire 1 becomes 1, and anything else,
            // null included, becomes 0.
            val resultType = when (e.lastResultType) {
                UserExample.ResultType.Succeed.value -> 1
                UserExample.ResultType.Failed.value -> -1
                else -> 0
            }
            w.lastResultType = resultType
            // Missing counts and date parts restore as 0, which matches the cleared state.
            w.correctedTimes = e.numOfSucceeded ?: 0
            w.wrangTimes = e.numOfFailed ?: 0
            w.favoriteLevel = e.checkLevel ?: 0
            w.wrangYear = e.failedYear ?: 0
            w.wrangMonth = e.failedMonth ?: 0
            w.wrangDay = e.failedDay ?: 0
            w.learnTimes = e.learnTimes ?: 0

            // The stored memo is the own memo followed by the shared memo texts, one per line.
            // Backup sends the memo as written, so it is restored as it arrives.
            var memoText: String? = null
            val memo = e.memo
            if (memo != null) {
                memoText = memo
            }
            // Shared entries that lack the memo text key are dropped.
            val memos = e.shareMemos?.mapNotNull {
                it["UserData_Word_ShareMemos_Key_MemoText"]
            }
            // True when memoText is null or empty. The shared texts then stand alone, with no
            // leading newline.
            if (memoText?.isEmpty() != false) {
                if (memos != null) {
                    memoText = memos.joinToString("\n")
                }
            }
            else {
                if (!memos.isNullOrEmpty()) {
                    // Example: memo "m" and shared texts ["a", "b"] give "m\na\nb"; with no
                    // shared texts the memo stays as written.
                    memoText = "$memoText\n${memos.joinToString("\n")}"
                }
            }
            // An empty result leaves w.memo as it was after the reset.
            if (memoText != null && memoText.isNotEmpty()) {
                w.memo = memoText
            }

            // A missing flag restores as not deleted.
            w.isDeleted = e.deleted ?: false

            WordStore.getInstance().saveWordUser(w)
            if (w.isDeleted) {
                // Deleted words need this extra call after the save.
                WordStore.getInstance().setWordDeleted(w)
            }
        }
    }

    companion object {
        /**
         * Created on first access under a lock, so concurrent first calls get the same instance.
         */
        private val _instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { UserDataManager() }

        val instance: UserDataManager
            get() = _instance
    }
}
