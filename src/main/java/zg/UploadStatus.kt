/*
 * Three upload states a caller can report: started, finished or failed.
 */
package zg

enum class UploadStatus { STARTED, FINISHED, FAILED }
