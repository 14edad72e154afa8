/*
 * Fetches one page of entries carrying a given tag from a given journal through the
 * LJ.XMLRPC.getevents call and turns each returned event into an EntryItem. It gets the XML-RPC
 * client from the service, builds the request from the service's common parameters plus page-size
 * and trim preferences, then decodes byte-array fields, extracts plain text and a preview image
 * with Jsoup, and sets repost, friend, favorite and app-user-repost flags. The result map carries
 * the next page index, the entry list and a sessionId of 0. An empty page yields DataEnd, and any
 * exception, including a failed client lookup, becomes Failure.
 */
package app.livejournal

import app.config.AppHelper
import app.model.EntryItem
import app.model.Result
import app.util.StringHelper
import com.gmail.lk.remie.beblogger.R
import org.jsoup.Jsoup

internal class TagEntriesFetch(private val service: LiveJournal, private val tag: String, private val skip: Int, private val user: String) {

	suspend fun fetch(): Result<HashMap<String, Any>> {
		try {
			when (val clientResult = service.getClient()) {
				is Result.Success<*> -> {
					val client = clientResult.data as de.timroes.axmlrpc.XMLRPCClient
					val list = arrayListOf<EntryItem>()
					val arguments = service.buildCommonParams()
					arguments["lineendings"] = "unix"
					arguments["selecttype"] = "tag"
					arguments["tags"] = tag
					val prefs = service.sharedPreferences
					// Page size is stored as a string preference defaulting to "20"; a non-numeric
					// value makes toInt throw, which ends as Failure.
					val listSize = prefs.getString(service.application.applicationContext.resources.getString(R.string.key_list_size), "20")!!
					arguments["itemshow"] = listSize.toInt()
					val symbolCount = prefs.getString(service.application.applicationContext.resources.getString(R.string.key_symbol_count), "300")!!
					arguments["trim_widgets"] = symbolCount.toInt()
					// skip is a page index, so the server offset is page size times skip: with
					// size 20 and skip 2, 40 entries are skipped, while page 0 sends no offset.
					if (skip != 0) {
						arguments["skip"] = prefs.getString(service.application.applicationContext.resources.getString(R.string.key_list_size), "20")!!.toInt() * skip
					}
					arguments["notags"] = true
					arguments["noprops"] = false
					arguments["getpickws"] = 1
					arguments["getpickwurls"] = 1
					arguments["usejournal"] = user
					arguments["get_users_info"] = true
					arguments["parseljtags"] = false
					arguments["get_video_ids"] = true
					when (val response: Any? = client.call("LJ.XMLRPC.getevents", arguments)) {
						is HashMap<*, *> -> {
							val rawEvents = (response as? HashMap<String, Any?>)?.get("events")
							// A response without an events array fails this cast, and the
							// exception is returned as Failure.
							val events = rawEvents as Array<*>
							for (event in events) {
								val map: HashMap<String, Any?> = event as HashMap<String, Any?>

								val rawSubject = map["subject"]
								// Subjects usually come as bytes and are decoded with the platform
								// default charset; anything else falls back to its string form.
								var subject = if (rawSubject != null) {
									try {
										String(rawSubject as ByteArray)
									} catch (exception: Exception) {
										if (AppHelper.debugEnabled) {
											exception.printStackTrace()
										}
										"" + rawSubject
									}
								} else {
									"" //no subject
								}
								// Strips markup so the title is plain text.
								subject = Jsoup.parse("" + subject).text()
								val unixTime = map["event_timestamp"] as Int
								// A positive reply count becomes its text, and zero or a negative
								// count becomes an empty string.
								val commentsNumber = when (val replyCount = map["reply_count"] as Int) {
									in 1..Int.MAX_VALUE -> "" + replyCount
									else -> ""
								}
								val rawContent = map["event"]
								val decodedContent = try {
									String(rawContent as ByteArray)
								} catch (exception: Exception) {
									if (AppHelper.debugEnabled) {
										exception.printStackTrace()
									}
									rawContent
								}
								// Newlines are turned into <br /> before parsing so that line
								// breaks survive as HTML structure.
								var content = Jsoup.parse("" + decodedContent.toString().replace("\r\n", "<br />").replace("\n", "<br />"))

								var image = ""
								val images = content.select("img")
								for (img in images) {
									var url = img.attr("src")
									var width = img.attr("width")
									// Images that are links to "add friend" pages, unparsable or small ones are skipped
									try {
										var parentHref = img.parent()!!.attr("href")
										if (parentHref.startsWith("https://www.livejournal.com/friends/add.bml?user=")) {
											continue
										}
										if (width != "") {
											if (width.contains(".")) {
												width = width.split(Regex("\\.")).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
											}
											if (width == "0") {
												continue
											}
											if (width.toInt() <= 100) {
												continue
											}
										}
									} catch (exception: Exception) {
										if (AppHelper.debugEnabled) {
											exception.printStackTrace()
										}
										continue
									}
									// The first image that passes the checks becomes the preview,
									// and the loop stops.
									image = StringHelper.normalizeUrl(url)
									break
								}
								if (image == "") {
									// Without an image, the first YouTube embed's vid attribute
									// gives a thumbnail URL.
									var embed = content.select("lj-embed[source=youtube]").first()
									if (embed != null) {
										image = "https://img.youtube.com/vi/" + embed.attr("vid") + "/0.jpg"
									}
								}


								// props must be present as a map; otherwise the cast throws and
								// the whole page fails.
								val props = map["props"] as HashMap<*, *>
								var pictureKeyword: Any? = props.get("picture_keyword")
								if (pictureKeyword != null) {
									pictureKeyword = try {
										String(pictureKeyword as ByteArray)
									} catch (exception: Exception) {
										if (AppHelper.debugEnabled) {
											exception.printStackTrace()
										}
										"" + pictureKeyword
									}
								}
								val userImage = ""+(if (map.containsKey("poster_userpic_url")) map["poster_userpic_url"] else "")

								val entryId = map["ditemid"]
								val entry = EntryItem(entryId = "" + entryId)
								// A repost flag of 1 wins; otherwise a poster name different from
								// the journal owner marks a post made into that journal by someone
								// else.
								if (map.containsKey("repost") && map["repost"] == 1) {
									entry.isRepost = true
								} else if (map.containsKey("postername")) {
									if (map["postername"]!! != user) {
										entry.isPostToJournal = true
									}
								}
								if (map.containsKey("repostername")) {
									entry.reposter = "" + map["repostername"]
								}
								entry.journalName = "" + user
								if (map.containsKey("poster")) {
									entry.author = "" + map["poster"]
								}
								// When both are present, postername overrides poster as the
								// author.
								if (map.containsKey("postername")) {
									entry.author = "" + map["postername"]
								}
								entry.userImage = "" + userImage
								if (pictureKeyword != null) {
									entry.pictureKeyWord = "" + pictureKeyword
								}
								entry.title = "" + subject
								entry.shortContent = "" + content.text()
								entry.unixTime = "" + unixTime
								entry.commentsCount = commentsNumber
								entry.entryImage = "" + image
								entry.entryInternalId = "" + map["itemid"]
								entry.entryURL = "" + map["url"]
								if (map.containsKey("security")) {
									// Only the usemask and private security levels count as
									// secure.
									entry.isSecure = map["security"] == "usemask" || map["security"] == "private"
								}
								entry.isFavorite = service.isFavorite(entry)
								// journalName is always the requested user, so every entry on the
								// page gets the same friend flag.
								val friends = service.getFriendsLiveData().value
								val contact = friends?.find {
									it.userName == entry.journalName
								}
								if (contact != null) {
									entry.isFriend = true
								}
								// The reposter is matched against the stored user name both as
								// stored and with hyphens replaced by underscores.
								if (entry.reposter == "" + service.sharedPreferences.getString("user_name", "") || entry.reposter == service.sharedPreferences.getString("user_name", "").toString().replace("-", "_")) {
									entry.isAppUserRepost = true
								}
								list.add(entry)
							}
							val resultMap = hashMapOf<String, Any>()
							// The caller passes this value back as skip to request the following
							// page.
							resultMap["skip"] = skip + 1
							resultMap["entryList"] = list
							resultMap["sessionId"] = 0

							return if (list.size > 0) {
								Result.Success(resultMap)
							} else {
								Result.DataEnd(null)
							}
						}
						else -> {
							throw Exception(service.application.applicationContext.getString(R.string.server_return_unexpected));
						}
					}
				}
				is Result.Failure -> {
					// Rethrown so that the outer catch wraps it in Failure, the same as every
					// other error.
					throw clientResult.exception
				}
				else -> {
					throw Exception(service.application.applicationContext.getString(R.string.undefined_exception));
				}
			}
		} catch (exception: Exception) {
			return Result.Failure(exception)
		}
	}
}
