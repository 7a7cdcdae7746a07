package com.renmevex.sipc.data.operation;

import java.util.List;

/**
 * Operation log of one device. The list is held by reference.
 */
public class OperationsList {

    private List<Operation> operations;

    public List<Operation> getOperations() {
        return operations;
    }
}
