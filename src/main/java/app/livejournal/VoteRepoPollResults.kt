package app.livejournal

import app.model.ItemInfo
import app.model.ItemPage
import app.model.Result
import com.gmail.lk.remie.beblogger.R
import r.b.h.h_2
import java.net.URLDecoder

class VoteRepoPollResults(
    private val repo: VoteRepo,
    private val pollId: String
) {
    @Suppress("UNCHECKED_CAST")
    suspend operator fun invoke(): Result<String> = try {
        val xmlRpcClient = when (val cr = LiveJournal.getInstance(repo.app).getClient()) {
            is Result.Success -> cr.data
            is Result.Failure -> throw cr.exception
            else -> throw Exception(repo.app.applicationContext.getString(R.string.undefined_exception))
        }
        val params = LiveJournal.getInstance(repo.app).buildCommonParams()
        params["pollid"] = pollId
        val xmlrpcParams = arrayOf<Any?>(params)
        val response = xmlRpcClient.c("LJ.XMLRPC.getpoll", xmlrpcParams)
        if (response !is HashMap<*, *>)
            throw Exception(repo.app.applicationContext.getString(R.string.server_return_unexpected))
        response as Map<String, Any?>
        val questions = mutableListOf<ItemPage>()

        // The server may send strings as raw bytes; they are decoded with the platform default
        // charset and then forced to text, so a missing name renders as "null".
        var name = response["name"]
        if (name is ByteArray) {
            name = String(name)
        }
        name = "$name"

        // These casts assume the XML-RPC shape; any mismatch throws ClassCastException and ends up
        // as a Failure.
        val rsQuestions = response["questions"] as Array<*>
        val rsQuestionItem = rsQuestions as Array<HashMap<String, Any?>>
        val rsResults = response["results"] as HashMap<String, Any>
        val rsCounts = rsResults["counts"] as HashMap<String, HashMap<String, Int>>
        val rsUsers = rsResults["users"] as Int
        for (questionItem in rsQuestionItem) {
            val question = ItemPage()
            var text = questionItem["text"]
            if (text is ByteArray) {
                text = String(text)
            }
            // The question id is kept in subtitle so it can be matched against the counts map
            // keys.
            question.subtitle = "${questionItem["pollqid"]}"
            question.title = text!! as String
            val sortOrder = questionItem["sortorder"] as Int
            // currentPage reuses a field to carry the question kind: 1 for scale, 2 for text, 0
            // for choice questions.
            question.currentPage = when (questionItem["type"]) {
                "scale" -> 1
                "text" -> 2
                else -> 0
            }

            var totalCount = 0
            val items = mutableListOf<ItemInfo>()
            // A question with no entry in the counts map ends the whole loop, so it and every
            // later question are left out of the results.
            val countMap = rsCounts[question.subtitle] ?: break
            val countIter = countMap.values.iterator()
            while (countIter.hasNext())
                totalCount += countIter.next()
            question.totalCount = totalCount
            when (question.currentPage) {
                1 -> {
                    // Scale question: keys are the scale values, so compute the average rating
                    var totalAnswers = 0
                    val ci = countMap.entries.iterator()
                    while (ci.hasNext()) {
                        val e = ci.next()
                        totalAnswers += e.key.toInt() * e.value
                    }

                    // Integer division gives a truncated average, e.g. counts {"1":2,"5":1} give
                    // 7/3 = 2; a zero totalCount throws ArithmeticException, which the outer catch
                    // turns into a Failure.
                    question.pageSize = totalAnswers / totalCount
                    // The number of distinct scale values that got votes is used as the
                    // denominator shown, so 2 answered values display as "2/2" style text.
                    question.lastPage = countMap.entries.size
                }
                2 -> {
                    // Text question: keys are the URL-encoded answers themselves
                    val ci = countMap.entries.iterator()
                    while (ci.hasNext()) {
                        val e = ci.next()
                        val item = ItemInfo()
                        // Answer keys arrive URL-encoded, so "a+b%21" becomes "a b!".
                        item.title = URLDecoder.decode(e.key, "UTF-8")
                        item.count = e.value
                        items.add(item)
                    }
                }
                else -> {
                    val questionItems = questionItem["items"] as Array<HashMap<String, Any?>>
                    for (questionItemI in questionItems) {
                        val item = ItemInfo()
                        val itemSortOrder = questionItemI["sortorder"] as Int
                        var itemText = questionItemI["item"]
                        item.subtitle = "${questionItemI["pollitid"]}"
                        if (itemText is ByteArray) {
                            itemText = String(itemText)
                        }
                        item.title = "$itemText"
                        // Counts are keyed by pollitid; an item nobody picked has no key, and the
                        // cast of null to Int throws, failing the whole result.
                        item.count = countMap[item.subtitle] as Int
                        items.add(item)
                    }
                }
            }
            question.items = items
            questions.add(question)
        }
        val resultsHeader = h_2("div")
        resultsHeader.O("poll_results")
        val man = h_2("div")
        man.O("title")
        man.t0(name)
        resultsHeader.Q(man)
        for (question in questions) {
            val man = h_2("div")
            man.O("question")
            val man1 = h_2("div")
            man1.O("question_title")
            man1.t0(question.title!!)
            man.Q(man1)
            when (question.currentPage) {
                1 -> {
                    val answer = h_2("div")
                    answer.O("answer")
                    val manStar = h_2("div")
                    manStar.O("star")
                    val div_star_counter = h_2("div")
                    div_star_counter.O("star_counter")
                    // Shows the truncated average over the number of scale values that received
                    // votes.
                    div_star_counter.t0("${question.pageSize}/${question.lastPage}")
                    answer.Q(manStar)
                    answer.Q(div_star_counter)
                    man.Q(answer)
                }
                else -> {
                    for (item in question.items!!) {
                        // Percentage of total votes, e.g. 3 of 12 gives 25.0; zero-vote items get
                        // a fixed 5px bar so the counter stays visible.
                        val pp = (100.0f / question.totalCount!! * item.count!!)
                        var width = "5px"
                        if (item.count!! != 0) {
                            width = "$pp%"
                        }
                        val answer = h_2("div")
                        answer.O("answer")
                        val man1 = h_2("div")
                        man1.O("answer_title")
                        man1.t0(item.title!!)
                        val r = h_2("div")
                        r.O("vote_line")
                        r.T("style", "width:$width")
                        val man2 = h_2("div")
                        man2.O("answer_counter")
                        man2.t0("${item.count}")
                        r.Q(man2)
                        answer.Q(man1)
                        answer.Q(r)
                        man.Q(answer)
                    }
                }
            }

            resultsHeader.Q(man)
        }
        Result.Success(resultsHeader.A())
    } catch (e: Exception) {
        Result.Failure(e)
    }
}
