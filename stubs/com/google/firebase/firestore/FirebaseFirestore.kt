// Stand-in for Firebase Firestore, which is not served here: a small working database kept in memory.
// Collections hold documents (field maps); a query orders them for real and get() hands the result on
// through a Task, which succeeds with the documents or fails with the error.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseFirestore private constructor() {
    private val collections = HashMap<String, MutableList<Map<String, Any?>>>()

    fun collection(collectionPath: String) = CollectionReference(collections.getOrPut(collectionPath) { ArrayList() })

    /** Empties the database. */
    fun clearPersistence() = collections.clear()

    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance() = instance
    }
}

open class Query internal constructor(
    private val documents: List<Map<String, Any?>>,
    private val orders: List<Pair<String, Query.Direction>>
) {
    enum class Direction { ASCENDING, DESCENDING }

    fun orderBy(field: String) = orderBy(field, Direction.ASCENDING)

    fun orderBy(field: String, direction: Direction) = Query(documents, orders + (field to direction))

    fun get(): Task<QuerySnapshot> = try {
        // Like Firestore, a document without an ordered field is left out.
        val kept = documents.filter { document -> orders.all { document[it.first] != null } }
        val sorted = kept.sortedWith { a, b ->
            orders.firstNotNullOfOrNull { (field, direction) ->
                compare(a[field]!!, b[field]!!).let { if (direction == Direction.DESCENDING) -it else it }.takeIf { it != 0 }
            } ?: 0
        }
        Tasks.forResult(QuerySnapshot(sorted.map { DocumentSnapshot(it) }))
    } catch (e: Exception) {
        Tasks.forException(e)
    }

    @Suppress("UNCHECKED_CAST")
    private fun compare(a: Any, b: Any): Int =
        if (a is Number && b is Number) a.toDouble().compareTo(b.toDouble()) else (a as Comparable<Any>).compareTo(b)
}

class CollectionReference internal constructor(private val store: MutableList<Map<String, Any?>>) : Query(store, emptyList()) {
    fun add(data: Map<String, Any?>) {
        store.add(HashMap(data))
    }
}

class QuerySnapshot(val documents: List<DocumentSnapshot>)

class DocumentSnapshot(private val data: Map<String, Any?>) {
    fun get(field: String): Any? = data[field]
}
