/*
 * The landing screen's session state: loading, loaded, a fetched LiveSessionModel, or an
 * ApiErrorInfo from a failed request.
 */
package app.livesessions

import com.galridex.reader.models.LiveSessionModel
import wh.ApiErrorInfo

sealed class ViewStateData {
    object Loading : ViewStateData()

    object Loaded : ViewStateData()

    data class Success(val session: LiveSessionModel) : ViewStateData()

    data class Error(val error: ApiErrorInfo) : ViewStateData()
}
