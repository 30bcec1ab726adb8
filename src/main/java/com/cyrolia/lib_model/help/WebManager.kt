/*
 * Turns server response DTOs into RxJava Observables that emit the payload when code equals "200"
 * and an error otherwise. Such errors use ERROR as their message and carry the server message as
 * the cause. The object and list overloads remap errors through handleException into user-facing
 * messages, and setThrowable later reads those messages back.
 */
package com.cyrolia.lib_model.help

import com.google.gson.JsonParseException
import com.cyrolia.lib_model.bean.BaseDto
import com.cyrolia.lib_model.bean.BaseListObjectDto
import com.cyrolia.lib_model.bean.BaseObjectDto
import com.xuexiang.xhttp2.exception.ServerException
import io.reactivex.Observable
import retrofit2.HttpException
import java.net.ConnectException

object WebManager {

    /**
     * Emits the whole DTO and leaves errors unmapped, unlike the object and list overloads.
     */
    fun <T : BaseDto> flatResult(dto: T): Observable<T> {
        return Observable.create { e ->
            if (dto.code == "200") {
                e.onNext(dto)
            } else
                e.onError(Exception(ERROR, Throwable(dto.message)))

            // Once onError has run, the emitter is terminated and this call does nothing.
            e.onComplete()
        }
    }

    fun <T> flatResult(dto: BaseObjectDto<T>): Observable<T?> {
        return Observable.create<T> { e ->
            if (dto.code == "200")
                e.onNext(dto.data)
            else
                e.onError(Exception(ERROR, Throwable(dto.message)))
            e.onComplete()
        }.onErrorResumeNext { e: Throwable ->
            Observable.error { handleException(e) }
        }
    }

    fun <T> flatResult(dto: BaseListObjectDto<T>): Observable<ArrayList<T>?> {
        return Observable.create<ArrayList<T>> { e ->
            if (dto.code == "200") {
                val list = dto.data
                // A null list on success becomes an empty list, so subscribers get an item instead
                // of null.
                if (list == null)
                    e.onNext(ArrayList())
                else
                    e.onNext(dto.data)
            } else
                e.onError(Exception(ERROR, Throwable(dto.message)))
            e.onComplete()
        }.onErrorResumeNext { e: Throwable? ->
            Observable.error { handleException(e) }
        }
    }

    /**
     * For example, code "500" with message "x" gives Exception("Error", Throwable("x")). Because
     * its message equals ERROR, this returns the same shape with "x" kept; unrelated exceptions
     * get a fixed unknown-error text.
     */
    private fun handleException(e: Throwable?): Exception {
        return Exception(
            ERROR, when (e) {
                is HttpException -> Throwable("网络错误")
                is ServerException -> Throwable(e.message)
                is JsonParseException -> Throwable("解析错误")
                is ConnectException -> Throwable("连接服务器失败")
                else -> if (e?.message == ERROR) {
                    // Falls back to the network-error text when the cause has no message.
                    Throwable(e?.cause?.message ?: "网络错误")
                } else
                    Throwable("未知错误")
            }
        )
    }

    /**
     * Null data on success is an error whose message and cause are both NODATA, and the error is
     * not remapped.
     */
    fun <T> flatResultAndTime(dto: BaseObjectDto<T>): Observable<T> {
        return Observable.create { e ->
            if (dto.code == "200") {
                if (dto.data == null)
                    e.onError(Exception(NODATA, Throwable(NODATA)))
                else
                    e.onNext(dto.data)
            } else
                e.onError(Exception(ERROR, Throwable(dto.message)))
            e.onComplete()
        }
    }

    fun <T> flatResult(result: T): Observable<T> {
        return Observable.create { e ->
            e.onNext(result)
            e.onComplete()
        }
    }

    /**
     * Errors built with ERROR yield their cause message; any other error gets the fixed warning.
     */
    fun setThrowable(throwable: Throwable): String {
        throwable.printStackTrace()
        return try {
            if (throwable.message == ERROR)
                throwable.cause?.message ?: "网络异常，您的答题记录存在丢失风险"
            else
                "网络异常，您的答题记录存在丢失风险"
        } catch (e: Exception) {
            e.printStackTrace()
            e.toString()
        }
    }

    /**
     * handleException and setThrowable compare messages against this value by equality.
     */
    val ERROR = "Error"
    val NODATA = "no_data"
}
