/*
 * Downloads a user's profile page with Jsoup. It copies up to seven known blocks into a new body
 * element and makes every image source an absolute URL. It returns the resulting HTML as
 * Result.Success, or any exception as Result.Failure.
 */
package app.livejournal

import app.model.Result
import org.jsoup.Jsoup
import org.jsoup.nodes.Element

class ProfileLoader(private val user: String) {

    suspend operator fun invoke(): Result<String> {
        return try {
            // Underscores become hyphens for the host name, so "some_user" is fetched from
            // "some-user.livejournal.com".
            val hostName = user.replace("_", "-")
            var url = "https://${hostName}.livejournal.com/profile"
            if (hostName.contains(".")) {
                url = "https://${hostName}/profile"
            }

            val profile = Jsoup.connect(app.config.ServerAddress.of("$url/?locale:ru_RU", hostName))
                .timeout(30.times(1000))
                .get()
                .body()

            // The blocks are added in a fixed order. Each found block is moved out of the fetched
            // page, and blocks that are missing are left out.
            val bProfile = Element("body")
            val blockTitle = profile.getElementsByClass("b-profile-intro-section").first()
            val blockStat = profile.getElementsByClass("b-profile-stat").first()
            val blockInterests = profile.getElementsByClass("b-profile-userinfo").first()
            val blockInfo = profile.getElementsByClass("b-profile-bio-content").first()
            val socconns = profile.getElementsByAttributeValue("profile-social-connections", "socconns").first()
            val comms = profile.getElementsByAttributeValue("profile-social-connections", "comms").first()
            val subs = profile.getElementsByAttributeValue("profile-social-connections", "subs").first()

            if (blockTitle != null)
                bProfile.appendChild(blockTitle)
            if (blockStat != null)
                bProfile.appendChild(blockStat)
            if (blockInterests != null)
                bProfile.appendChild(blockInterests)
            if (blockInfo != null)
                bProfile.appendChild(blockInfo)
            if (socconns != null)
                bProfile.appendChild(socconns)
            if (comms != null)
                bProfile.appendChild(comms)
            if (subs != null)
                bProfile.appendChild(subs)

            for (img in bProfile.getElementsByTag("img")) {
                if (!img.attr("src").startsWith("http")) {
                    if (img.attr("src").startsWith("//")) {
                        img.attr("src", "https:".plus(img.attr("src")))
                    } else if (img.attr("src").startsWith("/")) {
                        // A root-relative path belongs to the profile's own host.
                        img.attr("src", url.removeSuffix("/profile").plus(img.attr("src")))
                    } else {
                        img.attr("src", "https://".plus(img.attr("src")))
                    }
                }
                img.attr("onerror", "imageFailOver(this)")
            }

            // html() returns the new body's inner markup, without the body tag itself.
            Result.Success(bProfile.html())
        } catch (e: Exception) {
            Result.Failure(e)
        }
    }
}
