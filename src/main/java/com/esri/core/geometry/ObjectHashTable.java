/*
 * Hash table over integer keys, where a HashStrategy supplies hashes and equality and can also
 * compare a key with an outside object. table maps each slot, taken as the hash modulo its size,
 * to a list in the shared IndexMultiList chains, or to the null node when the slot is empty.
 * Colliding and duplicate keys share one list. Lookups return chain nodes, which getKey turns back
 * into keys, getNext walks and removeAt deletes.
 */
package com.esri.core.geometry;

class ObjectHashTable
{
	IntAttributeStream table;
	IndexMultiList chains;
	HashStrategy strategy;
	int count;

	public abstract static class HashStrategy 
	{
		public abstract int hash(int index) ;
		public abstract int hash(Object object) ;
		public abstract boolean equal(int index, int other) ;
		public abstract boolean equal(Object object, int other) ;
	}

	/**
	 * size fixes the slot count for the table's lifetime, including after clear, and every slot
	 * starts at the null index; a size of 0 makes every hash % size throw ArithmeticException.
	 */
	public ObjectHashTable(int size, HashStrategy hashStrategy)
	{
		table = new IntAttributeStream(size, ObjectHashTable.getNullIndex());
		chains = new IndexMultiList();
		strategy = hashStrategy;
	}

	/**
	 * Appends without checking for an equal key, so adding a key twice keeps both entries; a
	 * slot's list is created on first use.
	 */
	public void add(int index)
	{
		int hash = strategy.hash(index) % table.size();
		int bucket = table.get(hash);

		if (bucket == IndexMultiList.nullNode())	
		{
			bucket = chains.createList();
			table.write(hash, bucket);
		}
		chains.addElement(bucket, index);
	}

	// Removes every entry whose key equals index.
	public void remove(int index)
	{
		int hash = strategy.hash(index) % table.size();
		int bucket = table.get(hash);

		// A key whose slot holds no list throws IllegalArgumentException, while a non-empty slot
		// with no matching entry leaves the table unchanged.
		if (bucket == IndexMultiList.nullNode())
			throw new IllegalArgumentException();

		int chain = chains.getFirst(bucket);
		int chainBefore = IndexMultiList.nullNode();

		while (chain != IndexMultiList.nullNode())
		{
			int chainIndex = chains.getElement(chain);
			int chainNext = chains.getNext(chain);
			if (chainIndex == index)	
			{
				chains.deleteElement(bucket, chainBefore, chain);

				// When the last entry leaves, the list is freed and the slot is reset to the null
				// node, so later lookups see an empty slot.
				if (chains.getFirst(bucket) == IndexMultiList.nullNode())
				{
					chains.deleteList(bucket);
					table.write(hash, IndexMultiList.nullNode());
				}
			}
			else
				chainBefore = chain;
			chain = chainNext;
		}
	}

	/**
	 * Takes a precomputed hash rather than a key and returns the first node of that slot's list;
	 * the list can hold keys whose hashes differ but land in the same slot, so callers compare
	 * keys themselves.
	 */
	public int getFirst(int hash) 
	{
		hash = hash % table.size();
		int bucket = table.get(hash);

		if (bucket == IndexMultiList.nullNode())	
			return IndexMultiList.nullNode();

		return chains.getFirst(bucket);
	}

	public int getNext(int index) 
	{
		return chains.getNext(index);
	}

	public int find(int index)
	{
		int hash = strategy.hash(index) % table.size();
		int bucket = table.get(hash);

		if (bucket == IndexMultiList.nullNode())	
			return IndexMultiList.nullNode();

		int chain = chains.getFirst(bucket);

		while (chain != IndexMultiList.nullNode())
		{
			int chainIndex = chains.getElement(chain);
			if (strategy.equal(chainIndex, index)) 
				return chain;
			chain = chains.getNext(chain);
		}
		return IndexMultiList.nullNode();
	}

	public int findObject(Object index) 
	{
		int hash = strategy.hash(index) % table.size();
		int bucket = table.get(hash);

		if (bucket == IndexMultiList.nullNode())	
			return IndexMultiList.nullNode();

		int chain = chains.getFirst(bucket);

		while (chain != IndexMultiList.nullNode())
		{
			int chainIndex = chains.getElement(chain);

			if (strategy.equal(index, chainIndex))
				return chain;
			chain = chains.getNext(chain);
		}
		return IndexMultiList.nullNode();
	}

	/**
	 * Continues from chain0 through the rest of its slot's list and returns the next node whose
	 * key is equal under the strategy, or the null node.
	 */
	public int findNextDuplicate(int chain0) 
	{
		int index0 = chains.getElement(chain0);
		int chain = chains.getNext(chain0);
		while (chain != IndexMultiList.nullNode()) 
		{
			int index = chains.getElement(chain);
			if (strategy.equal(index, index0))
				return chain;
			chain = chains.getNext(chain);
		}
		return IndexMultiList.nullNode();
	}

	/**
	 * Deletes exactly the given node, found by walking the list of its key's slot; a node not in
	 * that list throws IllegalArgumentException.
	 */
	public void removeAt(int chain)
	{
		int index = getKey(chain);
		int hash = strategy.hash(index) % table.size();
		int bucket = table.get(hash);

		if (bucket == IndexMultiList.nullNode())
			throw new IllegalArgumentException();

		int chainCurrent = chains.getFirst(bucket);
		int chainBefore = IndexMultiList.nullNode();

		while (chainCurrent != IndexMultiList.nullNode())
		{
			if (chainCurrent == chain)
			{
				chains.deleteElement(bucket, chainBefore, chainCurrent);

				if (chains.getFirst(bucket) == IndexMultiList.nullNode())
				{
					chains.deleteList(bucket);
					table.write(hash, IndexMultiList.nullNode());
				}
				return;
			}
			int chainNext = chains.getNext(chainCurrent);
			chainBefore = chainCurrent;
			chainCurrent = chainNext;
		}
		throw new IllegalArgumentException();
	}

	public int getKey(int chain)
	{
		return chains.getElement(chain);
	}

	public int getCapacity()
	{
		return chains.getListSize(chains.getFreeList());
	}

	public int getFreeHead()
	{
		return chains.getFirst(chains.getFreeList());
	}

	public static int getNullIndex()
	{
		return IndexMultiList.nullNode();
	}

	public void clear()
	{
		table = new IntAttributeStream(table.size(), ObjectHashTable.getNullIndex());
		chains.clear();
	}

	public int size()
	{
		return chains.getNodeCount();
	}
}
