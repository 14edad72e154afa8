/*
 * Fetches a poll with the XML-RPC getpoll call and renders its results as an HTML fragment. A
 * first pass turns each question into an ItemPage whose fields are reused for other meanings.
 * Subtitle holds the question id, currentPage the type (1 scale, 2 text, 0 anything else) and
 * totalCount the sum of votes. For scale questions, pageSize holds the average and lastPage the
 * number of keys in the counts map. A second pass builds jsoup Elements from those pages. Any cast
 * failure, missing field or server error is caught and returned as Result.Failure.
 */
package app.livejournal

import app.model.ItemInfo
import app.model.ItemPage
import app.model.Result
import com.gmail.lk.remie.beblogger.R
import org.jsoup.nodes.Element
import java.net.URLDecoder

class VoteRepoPollResults(
    private val repo: VoteRepo,
    private val pollId: String
) {
    @Suppress("UNCHECKED_CAST")
    suspend operator fun invoke(): Result<String> = try {
        val xmlRpcClient = when (val clientResult = LiveJournal.getInstance(repo.app).getClient()) {
            is Result.Success -> clientResult.data
            is Result.Failure -> throw clientResult.exception
            else -> throw Exception(repo.app.applicationContext.getString(R.string.undefined_exception))
        }
        val params = LiveJournal.getInstance(repo.app).buildCommonParams()
        params["pollid"] = pollId
        val response = xmlRpcClient.call("LJ.XMLRPC.getpoll", params)
        if (response !is HashMap<*, *>)
            throw Exception(repo.app.applicationContext.getString(R.string.server_return_unexpected))
        val questions = mutableListOf<ItemPage>()

        // The server may send the name as raw bytes, which are decoded with the platform default
        // charset, and a missing name becomes the text "null" through the string template.
        var name = response["name"]
        if (name is ByteArray) {
            name = String(name)
        }
        name = "$name"

        // These casts fix the expected response shape, so a missing key or a different type throws
        // and ends in Result.Failure.
        val rsQuestions = response["questions"] as Array<*>
        val rsQuestionItems = rsQuestions.map { it as HashMap<String, Any?> }
        val rsResults = response["results"] as HashMap<String, Any>
        val rsCounts = rsResults["counts"] as HashMap<String, HashMap<String, Int>>
        val rsUsers = rsResults["users"] as Int
        for (questionItem in rsQuestionItems) {
            val question = ItemPage()
            var text = questionItem["text"]
            if (text is ByteArray) {
                text = String(text)
            }
            question.subtitle = "${questionItem["pollqid"]}"
            // A question without text fails the whole call here.
            question.title = text!! as String
            val sortOrder = questionItem["sortorder"] as Int
            question.currentPage = when (questionItem["type"]) {
                "scale" -> 1
                "text" -> 2
                else -> 0
            }

            var totalCount = 0
            val items = arrayListOf<ItemInfo>()
            // A question with no entry in the counts map has no votes yet and shows with none.
            val countMap = rsCounts[question.subtitle] ?: hashMapOf()
            // The total is the sum of every count for the question, e.g. {"1":2,"5":1} gives 3,
            // and it is the base for the percentages rendered later.
            val countIter = countMap.values.iterator()
            while (countIter.hasNext())
                totalCount += countIter.next()
            question.totalCount = totalCount
            when (question.currentPage) {
                1 -> {
                    // Scale question: keys are the scale values, so compute the average rating
                    var totalAnswers = 0
                    val countIterator = countMap.entries.iterator()
                    while (countIterator.hasNext()) {
                        val entry = countIterator.next()
                        // Each scale value is weighted by its count, so {"1":2,"5":1} gives 1*2 +
                        // 5*1 = 7, and a non-numeric key throws.
                        totalAnswers += entry.key.toInt() * entry.value
                    }

                    // Integer division gives a truncated average, e.g. counts {"1":2,"5":1} give
                    // 7/3 = 2; with no votes yet the average is 0.
                    question.pageSize = if (totalCount == 0) 0 else totalAnswers / totalCount
                    // This is the number of keys in the counts map, e.g. 2 for {"1":2,"5":1}, and
                    // not the top of the scale.
                    question.lastPage = countMap.entries.size
                }
                2 -> {
                    // Text question: keys are the URL-encoded answers themselves
                    val countIterator = countMap.entries.iterator()
                    while (countIterator.hasNext()) {
                        val entry = countIterator.next()
                        val item = ItemInfo()
                        // URLDecoder also turns '+' into a space and throws on malformed percent
                        // escapes.
                        item.title = URLDecoder.decode(entry.key, "UTF-8")
                        item.count = entry.value
                        items.add(item)
                    }
                }
                else -> {
                    // The choices come from the question's own item list rather than from the
                    // counts, so choices with no votes still appear.
                    val questionItems = (questionItem["items"] as Array<*>).map { it as HashMap<String, Any?> }
                    for (answerItem in questionItems) {
                        val item = ItemInfo()
                        val itemSortOrder = answerItem["sortorder"] as Int
                        var itemText = answerItem["item"]
                        item.subtitle = "${answerItem["pollitid"]}"
                        if (itemText is ByteArray) {
                            itemText = String(itemText)
                        }
                        item.title = "$itemText"
                        // Counts are keyed by pollitid; an item nobody picked has no key and counts 0.
                        item.count = countMap[item.subtitle] ?: 0
                        items.add(item)
                    }
                }
            }
            question.items = items
            questions.add(question)
        }
        // The results become a poll_results div holding a title and one question div per question,
        // and text() sets escaped text content rather than markup.
        val pollResults = Element("div")
        pollResults.addClass("poll_results")
        val pollTitle = Element("div")
        pollTitle.addClass("title")
        pollTitle.text(name)
        pollResults.appendChild(pollTitle)
        for (question in questions) {
            val questionDiv = Element("div")
            questionDiv.addClass("question")
            val questionTitle = Element("div")
            questionTitle.addClass("question_title")
            questionTitle.text(question.title!!)
            questionDiv.appendChild(questionTitle)
            when (question.currentPage) {
                1 -> {
                    val answer = Element("div")
                    answer.addClass("answer")
                    val star = Element("div")
                    star.addClass("star")
                    val starCounter = Element("div")
                    starCounter.addClass("star_counter")
                    // Scale questions show only average over key count, e.g. "2/2" for counts
                    // {"1":2,"5":1}.
                    starCounter.text("${question.pageSize}/${question.lastPage}")
                    answer.appendChild(star)
                    answer.appendChild(starCounter)
                    questionDiv.appendChild(answer)
                }
                else -> {
                    for (item in question.items!!) {
                        // This is the share of all votes for the question, e.g. 3 of 12 gives
                        // 25.0, and it is used as the width only when the item's count is
                        // non-zero.
                        val percent = (100.0f / question.totalCount!! * item.count!!)
                        var width = "5px"
                        // A zero count gets the fixed 5px width instead of a percentage.
                        if (item.count!! != 0) {
                            width = "$percent%"
                        }
                        val answer = Element("div")
                        answer.addClass("answer")
                        val answerTitle = Element("div")
                        answerTitle.addClass("answer_title")
                        answerTitle.text(item.title!!)
                        val voteLine = Element("div")
                        voteLine.addClass("vote_line")
                        voteLine.attr("style", "width:$width")
                        val answerCounter = Element("div")
                        answerCounter.addClass("answer_counter")
                        answerCounter.text("${item.count}")
                        voteLine.appendChild(answerCounter)
                        answer.appendChild(answerTitle)
                        answer.appendChild(voteLine)
                        questionDiv.appendChild(answer)
                    }
                }
            }

            pollResults.appendChild(questionDiv)
        }
        // The returned HTML includes the outer poll_results div itself.
        Result.Success(pollResults.outerHtml())
    } catch (e: Exception) {
        Result.Failure(e)
    }
}
